/*
 * Sealed hierarchy of comment entries that all carry edit and delete flags; a placeholder variant
 * adds nothing, while the others add an author string or nullable text with a list of Long ids.
 */
package app.comment

sealed class CommentItem(val isEditable: Boolean, val isDeletable: Boolean) {

    class PlaceholderItem(isEditable: Boolean, isDeletable: Boolean) : CommentItem(isEditable, isDeletable)

    class AuthoredItem(isEditable: Boolean, isDeletable: Boolean, val author: String) : CommentItem(isEditable, isDeletable)

    class MentionItem(
        isEditable: Boolean,
        isDeletable: Boolean,
        val text: CharSequence?,
        val mentions: List<Long>
    ) : CommentItem(isEditable, isDeletable)
}
