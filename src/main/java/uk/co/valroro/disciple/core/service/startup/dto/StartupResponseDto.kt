/*
 * Models the startup answer the app reads after sign-in. Every field is optional and defaults to
 * null. The nested classes keep only each owned product's name and each subscription's name and
 * expiry.
 */
package uk.co.valroro.disciple.core.service.startup.dto

import uk.co.valroro.disciple.core.kernel.model.entity.Account
import uk.co.valroro.disciple.core.repository.account.model.entity.UserNotifications
import uk.co.valroro.disciple.core.repository.startup.model.SubscriptionDetails

/**
 * The server's startup data for the signed-in user (GET /api/v1/startup): what the user owns and
 * the user's realtime updates channel and notification counts, and the user; subscriptionDetails names
 * a subscription that the store holds on hold (a failed payment), else null.
 */
data class StartupResponseDto(
    val ownedProducts: List<OwnedProductDto>? = null,
    val ownedSubscriptions: List<OwnedSubscriptionDto>? = null,
    val updatesChannel: String? = null,
    val notificationCountData: UserNotifications? = null,
    val user: Account? = null,
    val subscriptionDetails: SubscriptionDetails? = null
) {
    /**
     * Keeps only the product's name, which defaults to null.
     */
    data class OwnedProductDto(val productName: String? = null)

    /**
     * expiresAt is in milliseconds since the epoch; null when the subscription does not expire.
     */
    data class OwnedSubscriptionDto(val subscriptionName: String? = null, val expiresAt: Long? = null)
}
