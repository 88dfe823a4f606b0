package uk.co.valroro.disciple.core.service.conversation.dto

import uk.co.valroro.disciple.core.service.common.CommonImageVersionsDto

/**
 * A user as the conversation, friendship and search routes send it; counts default to 0.
 */
data class FriendDto(
        val id: Long? = null,
        val displayName: String? = null,
        val relationship: String? = null,
        val acceptsFriendsRequests: Boolean = false,
        val verified: Boolean = false,
        val avatar: CommonImageVersionsDto? = null,
        val friendsCount: Int = 0,
        val followersCount: Int = 0,
        val followedUsersCount: Int = 0,
        val postsCount: Int = 0)
