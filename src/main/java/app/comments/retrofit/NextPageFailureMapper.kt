/*
 * Converts an error from loading a following page of comments into a Failure result that the
 * paging stream emits as a value.
 */
package app.comments.retrofit

import io.reactivex.functions.Function

import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.comments.dto.CommentsResponseDto

import app.resources.result.Result

class NextPageFailureMapper : Function<Throwable, Result<BasicError, CommentsResponseDto>> {
    /**
     * Uses -1, the localized message (empty when null) and the throwable.
     */
    override fun apply(it: Throwable): Result<BasicError, CommentsResponseDto> = Result.Failure(BasicError(-1, it.localizedMessage ?: "", it))

    companion object {
        val instance = NextPageFailureMapper()
    }
}
