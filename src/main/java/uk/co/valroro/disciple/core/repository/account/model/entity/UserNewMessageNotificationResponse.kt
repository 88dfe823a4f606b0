package uk.co.valroro.disciple.core.repository.account.model.entity

/**
 * Realtime message of type "message": the new conversation message in the object field.
 */
data class UserNewMessageNotificationResponse(
        val type: String,
        val `object`: UserNewMessageNotification
)
