/*
 * Reads the publishedAt of the comment in a successful response. If successOrNull yields null, the
 * !! throws NullPointerException inside the stream.
 */
package app.comments.loader

import app.resources.result.Result
import app.resources.result.successOrNull
import org.joda.time.DateTime
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.comments.dto.CommentResponseDto

object CommentPublishedAtMapper : io.reactivex.functions.Function<Result<BasicError, CommentResponseDto>, DateTime> {
    override fun apply(it: Result<BasicError, CommentResponseDto>) = it.successOrNull()!!.comment.publishedAt
}
