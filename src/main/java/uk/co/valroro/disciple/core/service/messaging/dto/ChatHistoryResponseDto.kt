/*
 * Chat history response holding a list of ChatMessageDto under livestreamMessages.
 */
package uk.co.valroro.disciple.core.service.messaging.dto

data class ChatHistoryResponseDto(

         val livestreamMessages: List<ChatMessageDto>
)
