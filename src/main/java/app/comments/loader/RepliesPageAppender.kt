/*
 * Appends one fetched page of replies to the highlight given at construction and stores the
 * response's next cursor on it. Returns that same mutated highlight, so repeated calls accumulate
 * replies.
 */
package app.comments.loader

import app.comments.model.CommentHighlight
import app.resources.result.Result
import app.resources.result.successOrNull
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.comments.dto.CommentRepliesResponseDto

class RepliesPageAppender(private val highlight: CommentHighlight) :
    io.reactivex.functions.Function<Result<BasicError, CommentRepliesResponseDto?>, CommentHighlight> {
    override fun apply(it: Result<BasicError, CommentRepliesResponseDto?>): CommentHighlight {

        val response = it.successOrNull()
        // The !! throws NullPointerException when successOrNull yields null, before any reply is
        // added.
        highlight.comments.addAll(response!!.replies)
        val next: String? = response.meta.next
        // The meta.next cursor is stored in previousPage, and a null next clears it.
        highlight.previousPage = next
        return highlight
    }
}
