/*
 * Wraps a list of PostBadgeDto entries, each pairing a post id with badges.
 */
package uk.co.valroro.disciple.core.service.posts.dto

data class PostBadgesResponseDto(
    val badges: List<PostBadgeDto>
)
