package uk.co.valroro.disciple.core.service.settings.dto

import com.google.gson.annotations.SerializedName

/**
 * The email block of an email change answer: the new address, and whether it waits for the
 * member to confirm it before it replaces the old one.
 */
class ResponseEmailDto(
    @SerializedName("address") val address: String? = null,
    @SerializedName("confirmation_required") val confirmationRequired: Boolean = false
)
