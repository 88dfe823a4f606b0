/*
 * Turns a successful comment response into a Comment through CommentDtoMapper, inside flatMap, so
 * the result stays wrapped in Result.
 */
package app.comments.loader

import app.comment.mapper.CommentDtoMapper
import app.resources.result.Result
import app.resources.result.flatMap
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.comments.dto.CommentResponseDto

object CommentModelMapper :
    io.reactivex.functions.Function<Result<BasicError, CommentResponseDto>, Result<BasicError, Comment>> {
    override fun apply(it: Result<BasicError, CommentResponseDto>) = it.flatMap {
        // The mapped comment has liked forced to true, whatever the response carried.
        Result.Success(CommentDtoMapper.mapComment(it.comment).apply {
            this.liked = true
        })
    }
}
