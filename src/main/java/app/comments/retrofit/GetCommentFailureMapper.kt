/*
 * Converts an error from fetching a single comment into a Failure result so the stream emits a
 * value instead of failing.
 */
package app.comments.retrofit

import io.reactivex.functions.Function

import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.comments.dto.CommentResponseDto

import app.resources.result.Result

class GetCommentFailureMapper : Function<Throwable, Result<BasicError, CommentResponseDto>> {
    /**
     * Uses -1, the localized message (empty when null) and the throwable.
     */
    override fun apply(it: Throwable): Result<BasicError, CommentResponseDto> = Result.Failure(BasicError(-1, it.localizedMessage ?: "", it))

    companion object {
        val instance = GetCommentFailureMapper()
    }
}
