package uk.co.valroro.disciple.core.service.conversation.dto

/**
 * An incoming friend request; user is the account that sent it.
 */
data class FriendRequestDto(
        val id: Long? = null,
        val user: FriendDto)
