package uk.co.valroro.disciple.core.service.account.dto

import com.google.gson.annotations.SerializedName

/**
 * Registration with a Google token; the auth code may be missing.
 */
data class RegisterGoogleParamDto(
        val displayName: String,
        val googleToken: String,
        val authCode: String?,
        @SerializedName("accepted_privacy_policy_version")
        val acceptedPP: Int,
        @SerializedName("accepted_terms_and_conditions_version")
        val acceptedTC: Int
)
