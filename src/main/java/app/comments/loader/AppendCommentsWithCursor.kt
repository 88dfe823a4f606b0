/*
 * Appends the comments of a page response to the shared highlight, which is changed in place and
 * returned, and stores the response's next cursor in previousPage; a null from valueOrNull makes
 * !! throw NullPointerException.
 */
package app.comments.loader

import app.comments.model.CommentHighlight
import app.resources.result.Result
import app.resources.result.valueOrNull
import io.reactivex.functions.Function
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.comments.dto.CommentsResponseDto

class AppendCommentsWithCursor(private val highlight: CommentHighlight) : Function<Result<BasicError, CommentsResponseDto>, CommentHighlight> {
    override fun apply(it: Result<BasicError, CommentsResponseDto>): CommentHighlight {
        val dto = it.valueOrNull()!!
        highlight.comments.addAll(dto.comments)
        highlight.previousPage = dto.meta.next
        return highlight
    }
}
