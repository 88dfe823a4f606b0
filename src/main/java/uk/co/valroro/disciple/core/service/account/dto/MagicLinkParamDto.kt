/*
 * Wraps one non-null code string as a magic-link parameter object.
 */
package uk.co.valroro.disciple.core.service.account.dto

data class MagicLinkParamDto(
        val code: String
)
