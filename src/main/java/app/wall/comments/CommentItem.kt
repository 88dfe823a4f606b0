/*
 * Wraps each kind of row in the comment list as a sealed list item: a comment, the post header,
 * and the loaders for more comments, earlier comments and more replies. Each subclass takes its id
 * from its view model, except the header, which uses the fixed id "Header". model returns the
 * wrapped view model.
 */
package app.wall.comments

import app.account.mapping.Identifiable
import app.comment.CommentVM
import app.comment.LoadMoreCommentsVM
import app.comment.LoadMoreRepliesVM
import app.comment.PreviousCommentsViewModel
import app.feed.post.WallItemVM
import ui.recycler.ListItem

sealed class CommentItem(
    override val id: String
) : ListItem, Identifiable {

    class CommentDataItem(val commentData: CommentVM) : CommentItem(commentData.id)
    class HeaderItem(val wallWidget: WallItemVM) : CommentItem("Header")
    class NextCommentsItem(val nextComments: LoadMoreCommentsVM) : CommentItem(nextComments.id)
    class PreviousCommentsItem(val previousComments: PreviousCommentsViewModel) : CommentItem(previousComments.id)
    class NextRepliesItem(val nextReplies: LoadMoreRepliesVM) : CommentItem(nextReplies.id)

    override val model: Identifiable get() =
        when (this) {
            is CommentDataItem -> commentData
            is HeaderItem -> wallWidget
            is NextCommentsItem -> nextComments
            is PreviousCommentsItem -> previousComments
            is NextRepliesItem -> nextReplies
        }
}
