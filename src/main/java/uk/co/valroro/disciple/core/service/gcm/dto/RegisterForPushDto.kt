package uk.co.valroro.disciple.core.service.gcm.dto

/**
 * A device's push registration: the device id, the kind of token and the token itself.
 */
data class RegisterForPushDto(
    val deviceId: String,
    val type: String,
    val token: String?
)
