/*
 * Pairs a comment id with its list of badges.
 */
package uk.co.valroro.disciple.core.service.posts.dto

data class CommentBadgeDto(
    val commentId: String,
    val badges: List<BadgeDto>
)
