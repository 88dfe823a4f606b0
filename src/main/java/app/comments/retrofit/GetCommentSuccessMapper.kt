/*
 * Wraps a fetched single comment, unchanged, in a Success result so callers branch on one Result
 * type for both outcomes.
 */
package app.comments.retrofit

import io.reactivex.functions.Function

import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.comments.dto.CommentResponseDto

import app.resources.result.Result

class GetCommentSuccessMapper : Function<CommentResponseDto, Result<BasicError, CommentResponseDto>> {
    override fun apply(it: CommentResponseDto): Result<BasicError, CommentResponseDto> = Result.Success(it)

    companion object {
        val instance = GetCommentSuccessMapper()
    }
}
