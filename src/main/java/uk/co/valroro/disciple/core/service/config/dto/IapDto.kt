/*
 * Exposes the premium and consumable store ids from the configuration, turns missing lists into
 * empty ones and hands out the arrays the billing code takes.
 */
package uk.co.valroro.disciple.core.service.config.dto

/**
 * The store product and subscription ids that count as premium, and the in-app products that are
 * consumed (bought again each time) once the server has accepted their purchase.
 */
data class IapDto(
    private val premiumProducts: List<String>?,
    private val premiumSubscriptions: List<String>?,
    private val consumableProducts: List<String>? = null
) {
    /**
     * A null list from the server becomes empty, so callers never null-check, and the array
     * getters below build on these two.
     */
    fun getPremiumProducts(): List<String> = premiumProducts ?: emptyList()

    fun getPremiumSubscriptions(): List<String> = premiumSubscriptions ?: emptyList()

    /** The Play store subscription ids, as the billing client's sku query takes them. */
    fun getAndroidSubscriptions(): Array<String> = getPremiumSubscriptions().toTypedArray()

    /** The Play store in-app product ids. */
    fun getAndroidProducts(): Array<String> = getPremiumProducts().toTypedArray()

    /** Every premium sku, subscriptions first, then in-app products. */
    fun getAndroidPremiumSkusAsArray(): Array<String> = (getPremiumSubscriptions() + getPremiumProducts()).distinct().toTypedArray()

    /**
     * The match is exact and case-sensitive, and a missing consumable list means no product is
     * consumable.
     */
    fun isConsumable(productId: String): Boolean = consumableProducts?.contains(productId) == true
}
