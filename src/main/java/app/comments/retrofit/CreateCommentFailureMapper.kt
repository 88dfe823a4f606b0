/*
 * Turns any error raised while creating a comment into a Failure result, so the stream emits a
 * value instead of ending with an error.
 */
package app.comments.retrofit

import io.reactivex.functions.Function

import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.comments.dto.CreateCommentResponseDto

import app.resources.result.Result

class CreateCommentFailureMapper : Function<Throwable, Result<BasicError, CreateCommentResponseDto>> {
    /**
     * Builds the error from -1, the throwable's localized message (empty when null) and the
     * throwable itself.
     */
    override fun apply(it: Throwable): Result<BasicError, CreateCommentResponseDto> = Result.Failure(BasicError(-1, it.localizedMessage ?: "", it))

    companion object {
        val instance = CreateCommentFailureMapper()
    }
}
