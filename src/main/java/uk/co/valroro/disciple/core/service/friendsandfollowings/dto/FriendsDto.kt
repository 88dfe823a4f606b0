package uk.co.valroro.disciple.core.service.friendsandfollowings.dto

import uk.co.valroro.disciple.core.service.common.MetaPaginationDto
import uk.co.valroro.disciple.core.service.conversation.dto.FriendDto

/**
 * One page of followed or following users; meta.next is the address of the next page.
 */
data class FriendsDto(
        val users: List<FriendDto>,
        val meta: MetaPaginationDto)
