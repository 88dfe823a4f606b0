/*
 * Converts an error from reporting a post into Result.Failure, so reportPost's Single emits a
 * value instead of an error.
 */
package app.posts.remote

import io.reactivex.functions.Function
import app.resources.result.Result
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.posts.dto.ReportResponseDto

class ReportPostErrorMapper: Function<Throwable, Result<BasicError, ReportResponseDto>> {
    companion object {
        val instance = ReportPostErrorMapper()
    }

    /**
     * Every throwable gets code -1, and a null localized message becomes empty text.
     */
    override fun apply(throwable: Throwable): Result<BasicError, ReportResponseDto> {
        return Result.Failure(BasicError(-1, throwable.getLocalizedMessage() ?: "", throwable))
    }

}
