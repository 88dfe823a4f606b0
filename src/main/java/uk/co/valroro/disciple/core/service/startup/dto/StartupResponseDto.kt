package uk.co.valroro.disciple.core.service.startup.dto

/**
 * The server's startup data for the signed-in user (GET /api/v1/startup): what the user owns.
 */
data class StartupResponseDto(
    val ownedProducts: List<OwnedProductDto>? = null,
    val ownedSubscriptions: List<OwnedSubscriptionDto>? = null
) {
    data class OwnedProductDto(val productName: String? = null)

    /**
     * expiresAt is in milliseconds since the epoch; null when the subscription does not expire.
     */
    data class OwnedSubscriptionDto(val subscriptionName: String? = null, val expiresAt: Long? = null)
}
