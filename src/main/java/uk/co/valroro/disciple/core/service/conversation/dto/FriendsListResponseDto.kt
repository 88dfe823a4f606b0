package uk.co.valroro.disciple.core.service.conversation.dto

import uk.co.valroro.disciple.core.service.common.MetaPaginationDto

/**
 * One page of friends with its pagination metadata.
 */
data class FriendsListResponseDto(
        val friendships: List<FriendDto>,
        val meta: MetaPaginationDto)
