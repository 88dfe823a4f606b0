package uk.co.valroro.disciple.core.service.account.dto

import com.google.gson.annotations.SerializedName

/**
 * Registration with email and password, with the accepted legal versions as in
 * RegisterFacebookParamDto.
 */
data class RegisterParamDto(
        val email: String,
        val password: String,
        @SerializedName("accepted_privacy_policy_version")
        val acceptedPP: Int,
        @SerializedName("accepted_terms_and_conditions_version")
        val acceptedTC: Int
)
