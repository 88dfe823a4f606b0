/*
 * Models the rows of a comment list as one abstract type: a post row, comment rows and loader
 * rows, each with an id and a numeric sortKey.
 */
package app.comments.model

import app.account.mapping.Identifiable
import app.posts.feed.WallPost

abstract class CommentListItem internal constructor(override val id: String, val sortKey: Long) :
    Identifiable {
    /**
     * A sortKey of 0 puts the post below the previous-page loader's 1.
     */
    class PostItem(val post: WallPost) : CommentListItem(post.id, 0)
    /**
     * sortKey is the publish time in millis, or the current time when the metadata has none.
     */
    class CommentItem(
        val comment: CommentV2,
        var pageToken: String? = null,
        var pageIndex: Int = 0,
        var expanded: Boolean = false,
        reserved: Int = 0
    ) : CommentListItem(
        comment.id, comment.publishedAt.millis
    )
    class PrevLoaderItem(val position: Int) : CommentListItem(
        "PREV_LOADER", 1
    )
    /**
     * Long.MAX_VALUE puts next loaders above any comment's time.
     */
    class NextLoaderItem(val position: Int) : CommentListItem(
        "NEXT_LOADER", Long.MAX_VALUE
    )
    class NextRepliesLoaderItem(val position: Int, val nextPage: String, val commentId: String) : CommentListItem(
        "NEXT_REPLIES_LOADER", Long.MAX_VALUE
    )
}
