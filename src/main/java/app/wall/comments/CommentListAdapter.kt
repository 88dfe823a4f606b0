/*
 * Feeds comment rows to a diffing recycler adapter and builds a widget for each row kind. The
 * comparator decides identity and content. getItemViewType maps each CommentItem subclass to a
 * number, which createHolder turns into a view wrapped in WidgetViewHolder and BindingViewHolder.
 */
package app.wall.comments

import android.view.ViewGroup
import app.comment.CommentWidget
import app.comment.LoadMoreCommentsView
import app.comment.LoadMoreRepliesView
import app.comment.PreviousCommentsView
import app.feed.post.WallView
import app.wall.comments.CommentItem.CommentDataItem
import app.wall.comments.CommentItem.HeaderItem
import app.wall.comments.CommentItem.NextCommentsItem
import app.wall.comments.CommentItem.NextRepliesItem
import app.wall.comments.CommentItem.PreviousCommentsItem
import ui.recycler.BindingViewHolder
import ui.recycler.DiffComparator
import ui.recycler.DiffListAdapter
import ui.recycler.WrapItem

class CommentListAdapter : DiffListAdapter<WrapItem, CommentItem>(
    object : DiffComparator<CommentItem> {
        /**
         * Items match only when their model ids and concrete classes match. Comments must also
         * agree on paragraph data and state, and the earlier and next comment loaders must agree
         * on their loading flag. So a comment whose text changes counts as a different item, not a
         * content change. The casts of newItem run only after the class check has passed.
         */
        override fun areItemsTheSame(
            oldPosition: Int, oldItem: CommentItem,
            newPosition: Int, newItem: CommentItem,
        ): Boolean =
            oldItem.model.id == newItem.model.id &&
                    oldItem::class.java == newItem::class.java &&
                    (oldItem !is CommentDataItem ||
                            oldItem.isCommentDataEqual(newItem as CommentDataItem)) &&
                    (oldItem !is PreviousCommentsItem ||
                            oldItem.isPreviousCommentsEqual(newItem as PreviousCommentsItem)) &&
                    (oldItem !is NextCommentsItem ||
                            oldItem.isNextCommentsEqual(newItem as NextCommentsItem))

        /**
         * Header items always match, and comments match on id alone. The other kinds use ==, which
         * these wrapper classes do not override, so only the same wrapper instance compares equal.
         */
        override fun areContentsTheSame(
            oldPosition: Int, oldItem: CommentItem,
            newPosition: Int, newItem: CommentItem,
        ): Boolean {
            return when {
                oldItem is HeaderItem && newItem is HeaderItem -> true
                oldItem is CommentDataItem && newItem is CommentDataItem ->
                    oldItem.model.id == newItem.model.id
                else ->
                    newItem == oldItem
            }
        }

        private fun CommentDataItem.isCommentDataEqual(
            other: CommentDataItem
        ): Boolean {
            // Compares the current values of both holders at the moment the diff runs.
            return other.commentData.paragraphVM.data.value == commentData.paragraphVM.data.value
                    && other.commentData.state.value == commentData.state.value
        }

        private fun NextCommentsItem.isNextCommentsEqual(
            other: NextCommentsItem
        ): Boolean {
            return other.nextComments.isLoading() == nextComments.isLoading()
        }

        private fun PreviousCommentsItem.isPreviousCommentsEqual(
            other: PreviousCommentsItem
        ): Boolean {
            return other.previousComments.isLoading() == previousComments.isLoading()
        }
    }
) {
    // createHolder turns any number not listed here into a comment widget.
    private val headerViewType = 1
    private val previousCommentsViewType = 2
    private val nextCommentsViewType = 3
    private val nextRepliesViewType = 4
    private val commentViewType = 5

    override fun createHolder(parent: ViewGroup, viewType: Int): BindingViewHolder {
        return when (viewType) {
            headerViewType -> BindingViewHolder(WidgetViewHolder(WallView(parent.context).apply {
                applyPostStyle()
                setParagraphSmall()
            }))
            previousCommentsViewType -> BindingViewHolder(WidgetViewHolder(PreviousCommentsView(parent.context)))
            nextCommentsViewType -> BindingViewHolder(WidgetViewHolder(LoadMoreCommentsView(parent.context)))
            nextRepliesViewType -> BindingViewHolder(WidgetViewHolder(LoadMoreRepliesView(parent.context)))
            commentViewType -> BindingViewHolder(WidgetViewHolder(CommentWidget(parent.context)))
            else -> BindingViewHolder(WidgetViewHolder(CommentWidget(parent.context)))
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The cast assumes the adapter holds only CommentItems. The when covers the whole sealed
        // class, so a new subclass needs a branch here and a view type in createHolder.
        return when (val item = getItems()[position] as CommentItem) {
            is HeaderItem -> headerViewType
            is PreviousCommentsItem -> previousCommentsViewType
            is NextCommentsItem -> nextCommentsViewType
            is NextRepliesItem -> nextRepliesViewType
            is CommentDataItem -> commentViewType
        }
    }
}
