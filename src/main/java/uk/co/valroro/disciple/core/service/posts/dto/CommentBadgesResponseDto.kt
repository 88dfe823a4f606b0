package uk.co.valroro.disciple.core.service.posts.dto

/**
 * Holds one CommentBadgeDto entry per comment, each with its own badge list.
 */
data class CommentBadgesResponseDto(
    val badges: List<CommentBadgeDto> = emptyList()
)
