/*
 * Converts an error from fetching replies to a comment into a Failure result so the replies stream
 * emits a value instead of failing.
 */
package app.comments.retrofit

import io.reactivex.functions.Function

import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.comments.dto.CommentRepliesResponseDto

import app.resources.result.Result

class GetRepliesFailureMapper : Function<Throwable, Result<BasicError, CommentRepliesResponseDto>> {
    /**
     * Uses -1, the localized message (empty when null) and the throwable.
     */
    override fun apply(it: Throwable): Result<BasicError, CommentRepliesResponseDto> = Result.Failure(BasicError(-1, it.localizedMessage ?: "", it))

    companion object {
        val instance = GetRepliesFailureMapper()
    }
}
