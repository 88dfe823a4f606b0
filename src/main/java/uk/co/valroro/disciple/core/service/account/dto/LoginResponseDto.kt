/*
 * Wraps an AuthenticationTokenDto, which Gson reads from the "authentication_token" JSON key.
 */
package uk.co.valroro.disciple.core.service.account.dto

import com.google.gson.annotations.SerializedName

data class LoginResponseDto(
        @SerializedName("authentication_token")
        var authenticationToken: AuthenticationTokenDto
)
