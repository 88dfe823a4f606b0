package uk.co.valroro.disciple.core.service.comments.dto

/**
 * The comment as created or edited, under a "comment" key.
 */
data class CreateCommentResponseDto(
    val comment: CommentDto = CommentDto()
)
