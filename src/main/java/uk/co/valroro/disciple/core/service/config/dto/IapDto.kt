package uk.co.valroro.disciple.core.service.config.dto

/**
 * The store product and subscription ids that count as premium.
 */
data class IapDto(
    private val premiumProducts: List<String>?,
    private val premiumSubscriptions: List<String>?
) {
    fun getPremiumProducts(): List<String> = premiumProducts ?: emptyList()

    fun getPremiumSubscriptions(): List<String> = premiumSubscriptions ?: emptyList()
}
