/*
 * Wraps the ReportResponseDto from reporting a post in Result.Success, giving reportPost the same
 * type on both paths.
 */
package app.posts.remote

import io.reactivex.functions.Function
import app.resources.result.Result
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.posts.dto.ReportResponseDto

class ReportPostSuccessMapper: Function<ReportResponseDto, Result<BasicError, ReportResponseDto>> {
    companion object {
        val instance = ReportPostSuccessMapper()
    }

    /**
     * No field of the response is checked before it is marked as success.
     */
    override fun apply(response: ReportResponseDto): Result<BasicError, ReportResponseDto> {
        return Result.Success(response)
    }

}
