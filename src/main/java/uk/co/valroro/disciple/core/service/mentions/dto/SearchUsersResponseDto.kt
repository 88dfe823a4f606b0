/*
 * User search response pairing the FriendDto results with their MetaPaginationDto pagination data.
 */
package uk.co.valroro.disciple.core.service.mentions.dto

import uk.co.valroro.disciple.core.service.common.MetaPaginationDto
import uk.co.valroro.disciple.core.service.conversation.dto.FriendDto

data class SearchUsersResponseDto (
        val users: List<FriendDto>,
        val meta: MetaPaginationDto
)
