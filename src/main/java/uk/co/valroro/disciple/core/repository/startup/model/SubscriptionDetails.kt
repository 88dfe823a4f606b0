package uk.co.valroro.disciple.core.repository.startup.model

/**
 * A subscription on hold: the store's subscription page opens for it (by [subscriptionId] and
 * [packageName]) so the user can fix the payment.
 */
data class SubscriptionDetails(val subscriptionId: String, val packageName: String)
