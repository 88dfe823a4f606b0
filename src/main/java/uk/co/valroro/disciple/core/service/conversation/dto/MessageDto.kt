/*
 * One chat message, with its conversation, possibly null text, send time and author.
 */
package uk.co.valroro.disciple.core.service.conversation.dto

import org.joda.time.DateTime

data class MessageDto(
        val id: Long,
        val conversationId: Long,
        val content: String?,
        val sentAt: DateTime,
        val author: FriendDto)
