/*
 * Pairs a post id, kept as a string, with its list of badges.
 */
package uk.co.valroro.disciple.core.service.posts.dto

data class PostBadgeDto(
    val postId: String,
    val badges: List<BadgeDto>
)
