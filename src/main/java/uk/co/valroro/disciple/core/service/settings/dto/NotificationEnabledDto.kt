package uk.co.valroro.disciple.core.service.settings.dto

/**
 * The device's push notification switch, sent as "notifications_enabled".
 */
data class NotificationEnabledDto(
    val notificationsEnabled: Boolean
)
