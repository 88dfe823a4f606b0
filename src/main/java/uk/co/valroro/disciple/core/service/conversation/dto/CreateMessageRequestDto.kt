package uk.co.valroro.disciple.core.service.conversation.dto

/**
 * Only content is sent; the conversation id goes in the path.
 */
data class CreateMessageRequestDto(
        val conversationId: Long,
        val content: CreateMessageParamsDto)
