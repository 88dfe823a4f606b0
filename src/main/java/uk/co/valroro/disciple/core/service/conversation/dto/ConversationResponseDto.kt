/*
 * Wraps the single conversation the server returns under a conversation key.
 */
package uk.co.valroro.disciple.core.service.conversation.dto

data class ConversationResponseDto(
        val conversation: ConversationDto)
