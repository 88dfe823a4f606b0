package uk.co.valroro.disciple.core.service.account.dto

/**
 * The session credentials of a login answer; DtoMappers.toAuthenticationToken makes the
 * AuthenticationToken from them.
 */
data class AuthenticationTokenDto(
    val secretId: String,
    val expires: String,
    val secret: String,
    val refreshToken: String
)
