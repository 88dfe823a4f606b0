/*
 * Pairs the comment list items with an optional id of the item to highlight.
 */
package app.comment.ui

import app.wall.comments.CommentItem

data class UIReadyListData(
    val comments: List<CommentItem>,
    val highlightId: String?
)
