package uk.co.valroro.disciple.core.repository.subscription.model.value

/**
 * A purchase known only from the subscription state, not from the store (the paywall builds one
 * when the account turns subscribed): every field defaults to empty.
 */
data class IabPurchaseImpl(
    override val autoRenewing: Boolean = false,
    override val developerPayload: String? = null,
    override val orderId: String? = null,
    override val packageName: String? = null,
    override val productId: String? = null,
    override val purchaseState: Int = 0,
    override val purchaseTime: Long = 0,
    override val purchaseToken: String? = null
) : IabPurchase
