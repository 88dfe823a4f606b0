/*
 * Wraps the server's answer to a comment report, unchanged, in a Success result so callers handle
 * both outcomes through one type.
 */
package app.comments.retrofit

import io.reactivex.functions.Function

import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.comments.dto.ReportCommentResponseDto

import app.resources.result.Result

class ReportCommentSuccessMapper : Function<ReportCommentResponseDto, Result<BasicError, ReportCommentResponseDto>> {
    override fun apply(it: ReportCommentResponseDto): Result<BasicError, ReportCommentResponseDto> = Result.Success(it)

    companion object {
        val instance = ReportCommentSuccessMapper()
    }
}
