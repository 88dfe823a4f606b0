package uk.co.valroro.disciple.core.repository.account.model.entity

import org.joda.time.DateTime
import uk.co.valroro.disciple.core.service.conversation.dto.FriendDto

/**
 * A new chat message as the realtime channel announces it (the object of a message notification);
 * DtoMappers.toConversationMessage turns it into a ConversationMessage. The ids arrive as numbers
 * and are read as strings.
 */
data class UserNewMessageNotification(
        val id: String,
        val conversationId: String,
        val content: String?,
        val sentAt: DateTime,
        val author: FriendDto
)
