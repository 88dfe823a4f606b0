/*
 * Models another account with the friend request pending between it and the viewer, if any;
 * PendingFriendRequestDto carries that request's id, its state and both sides.
 */
package uk.co.valroro.disciple.core.service.friendaccount.dto

import uk.co.valroro.disciple.core.service.conversation.dto.FriendDto

/**
 * Another member's account as the viewer sees it: the user with its relationship, whether the
 * viewer follows it, and the friend request pending between the two (each side's user with its
 * relationship to the viewer: "self" marks the viewer's side).
 */
data class FriendResponseDto(
        val user: FriendDto,
        val followed: Boolean = false,
        val followable: Boolean = false,
        val friendRequest: PendingFriendRequestDto? = null)

/**
 * Either side may be null, and state keeps the server's raw string.
 */
data class PendingFriendRequestDto(val id: Long, val state: String, val sender: FriendDto?, val receiver: FriendDto?)
