/*
 * Pairs a UserNotifications payload with a type string.
 */
package uk.co.valroro.disciple.core.repository.account.model.entity

data class UserNotificationsResponse(
        val type: String,
        val `object`: UserNotifications
)
