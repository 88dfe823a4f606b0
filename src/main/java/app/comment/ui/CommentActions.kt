/*
 * Declares the reply and send actions that comment input handlers must implement.
 */
package app.comment.ui

interface CommentActions {
    fun reply(parentId: String?, commentId: Long, authorId: Long, authorType: String)
    fun sendComment(parentId: String?, commentId: String, data: CharSequence?, mentions: List<Long>)
}
