/*
 * Carries a nullable Google token and appsflyerId, both reassignable after construction.
 */
package uk.co.valroro.disciple.core.service.account.dto

data class LoginGoogleParamDto(
        var googleToken: String?,
        var appsflyerId: String?
)
