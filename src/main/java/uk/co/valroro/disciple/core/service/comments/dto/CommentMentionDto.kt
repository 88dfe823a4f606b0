/*
 * Ties a user id to positions in comment text; the generated equals compares indices by array
 * reference, not contents.
 */
package uk.co.valroro.disciple.core.service.comments.dto

data class CommentMentionDto(
    var userId: Long,
    var indices: IntArray?
)
