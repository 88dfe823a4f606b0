package uk.co.valroro.disciple.core.repository.account.model.entity

import org.joda.time.DateTime
import uk.co.valroro.disciple.core.service.conversation.dto.FriendDto

/**
 * A conversation message as the realtime updates channel announces it (DtoMappers.toConversationMessage).
 */
data class UserNewMessageNotification(
        val id: String,
        val conversationId: String,
        val content: String?,
        val sentAt: DateTime,
        val author: FriendDto)
