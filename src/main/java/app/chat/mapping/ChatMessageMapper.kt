/*
 * Maps a messaging DTO to a ChatMessage, keeping the author's display name, the content and the
 * send time in milliseconds.
 */
package app.chat.mapping

import app.chat.stream.ChatMessage
import uk.co.valroro.disciple.core.service.messaging.dto.ChatMessageDto

object ChatMessageMapper {
    fun toChatMessage(entry: ChatMessageDto) :ChatMessage{
        return ChatMessage(entry.author.displayName, entry.content, entry.sentAt.getMillis())
    }
}
