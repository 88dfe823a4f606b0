package app.comments.retrofit

import l.c.p.f_2

import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.comments.dto.ReportCommentResponseDto

import app.resources.result.Result

/**
 * Wraps the report response in Result.Success unchanged; the stateless mapper is shared through
 * its companion instance.
 */
class ReportCommentSuccessMapper : f_2<ReportCommentResponseDto, Result<BasicError, ReportCommentResponseDto>> {
    override fun apply(it: ReportCommentResponseDto): Result<BasicError, ReportCommentResponseDto> = Result.Success(it)

    companion object {
        val instance = ReportCommentSuccessMapper()
    }
}
