/*
 * Exposes a store purchase as read-only properties, so purchases from the store and purchases
 * built from state are handled alike.
 */
package uk.co.valroro.disciple.core.repository.subscription.model.value

/**
 * A store purchase (PurchaseRecord wraps Play Billing's Purchase): what the billing code reads and
 * sends to the server.
 */
interface IabPurchase {
    val autoRenewing: Boolean
    val developerPayload: String?
    val orderId: String?
    val packageName: String?
    val productId: String?
    val purchaseState: Int
    val purchaseTime: Long
    val purchaseToken: String?
}
