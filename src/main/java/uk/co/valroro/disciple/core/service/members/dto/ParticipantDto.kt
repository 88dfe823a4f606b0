/*
 * Holds the profile data shown for one participant, including avatar, relationship state, counts
 * and badges, as a plain class rather than a data class, so Kotlin generates no equals, hashCode
 * or copy.
 */
package uk.co.valroro.disciple.core.service.members.dto

import java.util.ArrayList

import uk.co.valroro.disciple.core.service.common.CommonImageVersionsDto
import uk.co.valroro.disciple.core.service.friendaccount.dto.CustomValueDto
import uk.co.valroro.disciple.core.service.posts.dto.BadgeDto

/**
 * Only relationship and followed are var and can change after construction; omitted arguments
 * default to an empty displayName, verified and acceptsFriendRequests true, followable false and
 * no badges.
 */
class ParticipantDto(

         val id: Long,

         val displayName: String = "",

         val avatar: CommonImageVersionsDto?,

         var relationship: String? = null,

         val acceptsFriendRequests: Boolean = true,

         var followed: Boolean = false,

         val followable: Boolean = false,

         val verified: Boolean = true,

         val customUserValues : ArrayList<CustomValueDto>?,

         val friendsCount: Int,

         val followersCount: Int,

         val followedUsersCount: Int,

         val postsCount: Int,

         val badges: List<BadgeDto> = emptyList()
)
