/*
 * Sets previousPageCount on the highlight given at construction to the number of replies fetched,
 * and returns that same instance.
 */
package app.comments.loader

import app.comments.model.CommentHighlight
import app.resources.result.Result
import app.resources.result.successOrNull
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.comments.dto.CommentRepliesResponseDto

class ReplyCountSetter(private val highlight: CommentHighlight) :
    io.reactivex.functions.Function<Result<BasicError, CommentRepliesResponseDto?>, CommentHighlight> {

    override fun apply(it: Result<BasicError, CommentRepliesResponseDto?>): CommentHighlight {
        val response = it.successOrNull()
        // A failed result, a null body or a null replies list gives 0, so five replies set 5.
        val size = response?.replies?.size ?: 0
        return highlight.apply {
            this.previousPageCount = size
        }

    }
}
