/*
 * Extends the reply and send actions with thread display, comment removal, reply targeting,
 * commenting state and post lookup.
 */
package app.comment.ui

import app.comment.CommentVM

interface CommentController : CommentActions {
    fun showCommentThread(item: CommentVM)
    fun removeComment(item: CommentVM)
    fun setReplyTarget(id: String?, enabled: Boolean)
    fun isCommentingEnabled(): Boolean
    fun getPostId(): Long
}
