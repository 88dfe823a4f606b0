/*
 * Wraps one non-null Facebook token string as a login parameter object.
 */
package uk.co.valroro.disciple.core.service.account.dto

data class LoginFacebookParamDto(
        val facebookToken: String
)
