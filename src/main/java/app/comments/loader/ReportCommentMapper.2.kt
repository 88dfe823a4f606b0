package app.comments.loader

import app.account.mapping.CommentListResult
import app.comment.mapper.CommentDtoMapper
import app.resources.result.Result
import app.resources.result.flatMap
import io.reactivex.functions.Function
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.comments.dto.ReportCommentResponseDto

/**
 * Turns a report response into a one-item comment list; an error result passes through unchanged
 * because flatMap only runs on success.
 */
object ReportCommentMapper : Function<Result<BasicError, ReportCommentResponseDto>, Result<BasicError, CommentListResult>> {

    override fun apply(it: Result<BasicError, ReportCommentResponseDto>) = it.flatMap {
        Result.Success(CommentListResult(listOf(CommentDtoMapper.mapComment(it.comment))))
    }
}
