/*
 * Carries a display name, a Facebook token and two accepted document versions, all non-null.
 */
package uk.co.valroro.disciple.core.service.account.dto

import com.google.gson.annotations.SerializedName

data class RegisterFacebookParamDto (
        val displayName: String,
        val facebookToken: String,
        @SerializedName("accepted_privacy_policy_version")
        val acceptedPP: Int,
        @SerializedName("accepted_terms_and_conditions_version")
        val acceptedTC: Int
)
