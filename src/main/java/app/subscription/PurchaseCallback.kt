/*
 * Receives a purchase outcome as product id, purchase token and result text.
 */
package app.subscription

interface PurchaseCallback {
    fun onPurchaseResult(productId: String, purchaseToken: String, result: String)
}
