/*
 * Pairs privacy policy and terms version numbers; only the terms version is reassignable.
 */
package uk.co.valroro.disciple.core.service.account.dto

data class AgreedLegalDto(
    val privacyPolicyVersion: Int,
    var termsConditionsVersion: Int
)
