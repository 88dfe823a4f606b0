/*
 * Orders CommentListItem values ascending by sortKey; any other type throws ClassCastException.
 */
package app.comments.loader

import app.comments.model.CommentListItem

class CommentOrderComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int = compareValues((o1 as CommentListItem).sortKey, (o2 as CommentListItem).sortKey)
}
