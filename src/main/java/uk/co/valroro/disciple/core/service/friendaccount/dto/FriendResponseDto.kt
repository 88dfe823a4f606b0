package uk.co.valroro.disciple.core.service.friendaccount.dto

import uk.co.valroro.disciple.core.service.conversation.dto.FriendDto

/**
 * Another member's account as the viewer sees it: the user with its relationship, and whether the
 * viewer follows it.
 */
data class FriendResponseDto(
        val user: FriendDto,
        val followed: Boolean = false,
        val followable: Boolean = false)
