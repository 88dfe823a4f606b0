package uk.co.valroro.disciple.core.kernel.model.entity

/**
 * The privacy policy and terms versions the account last agreed to.
 */
data class AgreedLegal(
    val privacyPolicyVersion: Int,
    var termsConditionsVersion: Int
)
