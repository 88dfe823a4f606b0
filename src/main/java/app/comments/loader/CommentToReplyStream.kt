/*
 * Used in flatMap-style steps where the next stage expects a SingleSource rather than a plain
 * value.
 */
package app.comments.loader

import app.comments.model.CommentHighlight
import app.resources.result.Result
import app.resources.result.successOrNull
import io.reactivex.Single
import io.reactivex.SingleSource
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.comments.dto.CommentResponseDto

// Wraps the returned comment into a single-item stream of a new highlight.
object CommentToReplyStream : io.reactivex.functions.Function<Result<BasicError, CommentResponseDto>, SingleSource<out CommentHighlight>> {
    override fun apply(it: Result<BasicError, CommentResponseDto>): SingleSource<out CommentHighlight> {
        val response = it.successOrNull()
        // The !! throws NullPointerException when successOrNull yields null, so only a success
        // result gets past this line.
        val commentDto = response!!.comment
        // The id is turned into a String. The reply list starts empty and mutable, ready for reply
        // pages to be appended later.
        val highlight = CommentHighlight(commentDto.id.toString(), commentDto.replyToId, commentDto.publishedAt, arrayListOf())
        return Single.just(highlight)
    }
}
