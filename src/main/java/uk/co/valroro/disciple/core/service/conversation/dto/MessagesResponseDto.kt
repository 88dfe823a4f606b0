/*
 * Carries MessageDto entries in an array alongside conversation metadata.
 */
package uk.co.valroro.disciple.core.service.conversation.dto

data class MessagesResponseDto(
        val messages: Array<MessageDto>,
        val meta: ConversationMetaDto)
