/*
 * Pairs friend requests with shared pagination metadata for one response.
 */
package uk.co.valroro.disciple.core.service.conversation.dto

import uk.co.valroro.disciple.core.service.common.MetaPaginationDto

data class RequestsResponseDto(
        val friendRequests: List<FriendRequestDto>,
        val meta: MetaPaginationDto)
