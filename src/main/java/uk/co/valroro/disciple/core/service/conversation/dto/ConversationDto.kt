/*
 * A conversation with its members and, when present, its latest message.
 */
package uk.co.valroro.disciple.core.service.conversation.dto

data class ConversationDto(
        val id: Long,
        val memberships: List<MembershipDto>,
        val lastMessage: MessageDto? = null)
