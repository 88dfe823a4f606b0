package app.account.mapping

/**
 * A stored report of a post or comment: itemId is the reported type and reasonId the reported
 * item's id, in the order PostMapper and CommentDtoMapper pass them.
 */
data class CommentListResult(
    val id: Long,
    val authorId: Long,
    val itemId: String,
    val reasonId: Long,
    val text: String
)
