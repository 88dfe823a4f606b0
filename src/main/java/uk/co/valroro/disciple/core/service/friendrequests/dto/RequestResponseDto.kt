package uk.co.valroro.disciple.core.service.friendrequests.dto

import uk.co.valroro.disciple.core.service.conversation.dto.FriendRequestDto

/**
 * The friend request just sent; its user is the receiver, with the relationship as it now stands.
 */
data class RequestResponseDto(val friendRequest: FriendRequestDto)
