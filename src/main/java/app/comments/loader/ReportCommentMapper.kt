package app.comments.loader

import app.account.mapping.CommentListResult
import app.comment.mapper.CommentDtoMapper
import app.resources.result.Result
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.comments.dto.ReportCommentResponseDto

/**
 * Always returns Success here; request failures must be handled before this mapper runs.
 */
object ReportCommentMapper : (ReportCommentResponseDto) -> Result<BasicError, CommentListResult.Report> {
    override fun invoke(it: ReportCommentResponseDto): Result<BasicError, CommentListResult.Report> =
            Result.Success(CommentDtoMapper.mapReport(it.report))
}
