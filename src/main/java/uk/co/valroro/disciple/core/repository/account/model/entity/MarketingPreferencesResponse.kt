/*
 * The preferences sit under one key, so the response parses as an object holding a nested
 * preferences object.
 */
package uk.co.valroro.disciple.core.repository.account.model.entity

/**
 * The account's marketing preferences, under a "marketing_preferences" key.
 */
data class MarketingPreferencesResponse(
    val marketingPreferences: MarketingPreferences
) {
    /**
     * If a response lacks the two ask flags, both stay false.
     */
    data class MarketingPreferences(
        val globalOptIn: Boolean,
        val digestEmail: Boolean,
        /** The feed may show its e-mail opt-in banner. */
        val globalOptInCanAsk: Boolean = false,
        /** The feed may ask once in a modal. */
        val globalOptInCanAskModal: Boolean = false
    )
}
