package uk.co.valroro.disciple.core.service.conversation.dto

/**
 * Pagination of conversations and messages; next is null on the last page.
 */
data class ConversationMetaDto(
        val next: String? = null)
