/*
 * Builds a CommentListResult from a report response's report via CommentDtoMapper.mapReport. It
 * works both as a plain function on the DTO and as an Rx Function over a Result.
 */
package app.comments.loader

import app.account.mapping.CommentListResult
import app.comment.mapper.CommentDtoMapper
import app.resources.result.Result
import app.resources.result.flatMap
import io.reactivex.functions.Function
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.comments.dto.ReportCommentResponseDto

object ReportCommentMapper : (ReportCommentResponseDto) -> Result<BasicError, CommentListResult>,
    Function<Result<BasicError, ReportCommentResponseDto>, Result<BasicError, CommentListResult>> {
    /**
     * Always yields Success, and apply passes this object to flatMap as the mapping step.
     */
    override fun invoke(it: ReportCommentResponseDto): Result<BasicError, CommentListResult> =
            Result.Success(CommentDtoMapper.mapReport(it.report))

    /**
     * An error result passes through unchanged because flatMap only runs on success.
     */
    override fun apply(it: Result<BasicError, ReportCommentResponseDto>) = it.flatMap(this)
}
