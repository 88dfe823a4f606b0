/*
 * A single chat message with its conversation, author and send time; Conversation.hasNewMessages
 * compares its id with a member's last read id.
 */
package uk.co.valroro.disciple.core.repository.conversation.model

import app.account.mapping.Identifiable
import org.joda.time.DateTime
import uk.co.valroro.disciple.core.kernel.model.entity.Friend

data class ConversationMessage(
        override val id: String,
        val conversationId: String,
        val content: String?,
        val sentAt: DateTime,
        val author: Friend) : Identifiable
