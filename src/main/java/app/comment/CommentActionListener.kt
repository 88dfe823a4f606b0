/*
 * Single-method callback that receives a CommentVM, a list of PostMedia and a comment position.
 */
package app.comment

import app.posts.feed.PostMedia

interface CommentActionListener {
    fun onReplyAction(vm: CommentVM, users: List<PostMedia>, commentPosition: Int)
}
