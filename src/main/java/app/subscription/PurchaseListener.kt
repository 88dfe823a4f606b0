/*
 * Receives one purchase outcome: success with the IabPurchase, failure with a message, or a
 * cancellation by product id.
 */
package app.subscription

import uk.co.valroro.disciple.core.repository.subscription.model.value.IabPurchase

interface PurchaseListener {
    fun onPurchaseSucceeded(purchase: IabPurchase)
    fun onPurchaseFailed(productId: String, message: String)
    fun onPurchaseCancelled(productId: String)
}
