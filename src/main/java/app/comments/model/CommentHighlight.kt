/*
 * Holds a highlighted comment's ids and timestamp, a mutable list of comment DTOs, and page tokens
 * and counts for the pages before and after it. Equality and hashCode cover every field, including
 * the list contents and the mutable paging values.
 */
package app.comments.model

import org.joda.time.DateTime
import uk.co.valroro.disciple.core.service.comments.dto.CommentDto

/**
 * Each instance gets its own empty ArrayList by default. The paging tokens start as null and the
 * counts as 0 until a caller sets them.
 */
class CommentHighlight(
    val highlighttId: String,
    val getRepliesId: String?,
    val timeStamp: DateTime?,
    val comments: MutableList<CommentDto> = ArrayList(),
    var previousPage: String? = null,
    var previousPageCount: Int = 0,
    var nextPage: String? = null,
    var nextPageCount: Int = 0
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CommentHighlight) return false

        if (highlighttId != other.highlighttId) return false
        if (getRepliesId != other.getRepliesId) return false
        if (timeStamp != other.timeStamp) return false
        // List equality compares elements in order, so the same comments in a different order make
        // two highlights unequal.
        if (comments != other.comments) return false
        if (previousPage != other.previousPage) return false
        if (previousPageCount != other.previousPageCount) return false
        if (nextPage != other.nextPage) return false
        if (nextPageCount != other.nextPageCount) return false

        return true
    }

    /**
     * hashCode reads the mutable list and paging vars, so adding a comment or setting nextPage
     * changes the hash. Don't mutate an instance while it is a key in a hash-based collection.
     */
    override fun hashCode(): Int {
        var result = highlighttId.hashCode()
        result = 31 * result + (getRepliesId?.hashCode() ?: 0)
        // Nullable fields such as timeStamp add 0 to the hash when null.
        result = 31 * result + (timeStamp?.hashCode() ?: 0)
        result = 31 * result + comments.hashCode()
        result = 31 * result + (previousPage?.hashCode() ?: 0)
        result = 31 * result + previousPageCount
        result = 31 * result + (nextPage?.hashCode() ?: 0)
        result = 31 * result + nextPageCount
        return result
    }

    override fun toString(): String {
        return "CommentHighlight(highlighttId=$highlighttId, getRepliesId=$getRepliesId, timeStamp=$timeStamp, comments=$comments, previousPage=$previousPage, previousPageCount=$previousPageCount, nextPage=$nextPage, nextPageCount=$nextPageCount)"
    }

}
