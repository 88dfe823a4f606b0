/*
 * Bundles the rows of a comment list with page tokens and counts in both directions, an optional
 * highlight id and an optional comment whose replies are wanted.
 * CommentsRepository.observeComments emits values of this type, and equality and hashCode span all
 * seven fields.
 */
package app.comments.model

/**
 * Only list and fetchRepliesFor are fixed. The page tokens and highlightId default to null, and
 * the counts default to 0.
 */
class CommentsElementsResponse(
    val list: List<CommentListItem>,
    var prevPage: String? = null,
    var previousPageCount: Int = 0,
    var nextPage: String? = null,
    var nextPageCount: Int = 0,
    var highlightId: String? = null,
    val fetchRepliesFor: String? = null
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CommentsElementsResponse) return false

        // CommentListItem rows keep reference equality, so two responses built from separately
        // created but matching rows compare unequal.
        if (list != other.list) return false
        if (prevPage != other.prevPage) return false
        if (previousPageCount != other.previousPageCount) return false
        if (nextPage != other.nextPage) return false
        if (nextPageCount != other.nextPageCount) return false
        if (highlightId != other.highlightId) return false
        if (fetchRepliesFor != other.fetchRepliesFor) return false

        return true
    }

    /**
     * The mutable paging fields feed the hash, so changing one after insertion into a hash set
     * breaks lookup.
     */
    override fun hashCode(): Int {
        var result = list.hashCode()
        result = 31 * result + (prevPage?.hashCode() ?: 0)
        result = 31 * result + previousPageCount
        result = 31 * result + (nextPage?.hashCode() ?: 0)
        result = 31 * result + nextPageCount
        result = 31 * result + (highlightId?.hashCode() ?: 0)
        result = 31 * result + (fetchRepliesFor?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "CommentsElementsResponse(list=$list, prevPage=$prevPage, previousPageCount=$previousPageCount, nextPage=$nextPage, nextPageCount=$nextPageCount, highlightId=$highlightId, fetchRepliesFor=$fetchRepliesFor)"
    }

}
