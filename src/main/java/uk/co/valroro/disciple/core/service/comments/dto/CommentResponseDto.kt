/*
 * Wraps a single CommentDto so it sits under a field named comment.
 */
package uk.co.valroro.disciple.core.service.comments.dto

data class CommentResponseDto(
    val comment: CommentDto
)
