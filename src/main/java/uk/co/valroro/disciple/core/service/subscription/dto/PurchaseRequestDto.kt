/*
 * Builds a purchase request carrying a package name, a token and a subscription id or a product
 * id. The constructor is private, so callers go through the companion factories, and each factory
 * passes null for one of the two ids.
 */
package uk.co.valroro.disciple.core.service.subscription.dto

data class PurchaseRequestDto private constructor(
    private val packageName: String,
    private val subscriptionId: String?,
    private val productId: String?,
    private val token: String
) {

    companion object {

        fun createSubscriptionRequest(packageName: String, subscriptionId: String?, token: String): PurchaseRequestDto {
            return PurchaseRequestDto(packageName, subscriptionId, null, token)
        }

        fun createProductRequest(packageName: String, productId: String?, token: String): PurchaseRequestDto {
            return PurchaseRequestDto(packageName, null, productId, token)
        }

        /**
         * Only "inapp" gives a product request with sku as productId; any other type sets sku as
         * subscriptionId.
         */
        fun createRequest(packageName: String, type: String, sku: String?, token: String): PurchaseRequestDto {
            return if ("inapp" == type) {
                createProductRequest(packageName, sku, token)
            } else {
                createSubscriptionRequest(packageName, sku, token)
            }
        }
    }

     override fun toString(): String {
        return "PurchaseRequest{" +
                "packageName='" + packageName + '\''.toString() +
                ", subscriptionId='" + subscriptionId + '\''.toString() +
                ", token='" + token + '\''.toString() +
                '}'.toString()
    }
}
