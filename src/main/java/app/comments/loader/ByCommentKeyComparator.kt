/*
 * Sorts comments by ascending publishedAt, so an earlier value comes first.
 */
package app.comments.loader

import app.comments.model.CommentV2
import java.util.Comparator

object ByCommentKeyComparator : Comparator<CommentV2> {
    override fun compare(d1: CommentV2, d2: CommentV2): Int {
        return d1.publishedAt.compareTo(d2.publishedAt)
    }
}
