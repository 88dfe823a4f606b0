/*
 * The request body for a new conversation, listing the ids of its recipients.
 */
package uk.co.valroro.disciple.core.service.conversation.dto

data class CreateConversationRequestDto(
        val recipientIds: List<Long>)
