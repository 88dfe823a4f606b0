/*
 * Create-comment result. With no values given, ownerCommentId is -1, hasAttachment is false and
 * repliesV2Response is null.
 */
package app.comments.loader

import app.comment.mapper.CommentsV2Response
import app.comments.model.CommentV2

data class CreateCommentResponseV2(
    val comment: CommentV2,
    var ownerCommentId: Long? = -1,
    var hasAttachment: Boolean? = false,
    var repliesV2Response: CommentsV2Response? = null
)
