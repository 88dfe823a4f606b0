/*
 * One page of conversations, with the paging that leads to the next page.
 */
package uk.co.valroro.disciple.core.service.conversation.dto

data class ConversationsDto(
        val conversations: List<ConversationDto>,
        val meta: ConversationMetaDto)
