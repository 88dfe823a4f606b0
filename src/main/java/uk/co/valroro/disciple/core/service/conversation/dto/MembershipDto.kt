package uk.co.valroro.disciple.core.service.conversation.dto

/**
 * One member of a conversation; lastReadMessageId is null until the member has read a message.
 */
data class MembershipDto(
        val user: FriendDto,
        val lastReadMessageId: Long? = null)
