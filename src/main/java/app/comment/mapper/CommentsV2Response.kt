/*
 * Pairs a list of CommentV2 items with an optional next string.
 */
package app.comment.mapper

import app.comments.model.CommentV2

data class CommentsV2Response(
    val comments: List<CommentV2>,
    val next: String?
)
