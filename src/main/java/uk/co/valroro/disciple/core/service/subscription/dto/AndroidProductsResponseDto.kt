/*
 * Holds an optional product list and flattens it into a list or array of product ids.
 */
package uk.co.valroro.disciple.core.service.subscription.dto

data class AndroidProductsResponseDto(val android_products: List<AndroidProduct>? = null) {

     fun productIds(): List<String> {
        // A null product list gives an empty list, not null.
        return android_products?.map { it.productId } ?: emptyList()
    }

     fun productsIdsArray(): Array<String> {
        return productIds().toTypedArray()
    }
}
