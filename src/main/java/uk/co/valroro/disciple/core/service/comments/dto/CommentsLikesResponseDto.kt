package uk.co.valroro.disciple.core.service.comments.dto

/**
 * The viewer's likes among the asked ids.
 */
data class CommentsLikesResponseDto(
    val likes: List<CommentLikeableDto> = emptyList()
)
