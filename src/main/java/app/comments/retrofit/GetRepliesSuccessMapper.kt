/*
 * Wraps a fetched page of comment replies, unchanged, in a Success result so callers branch on one
 * Result type for both outcomes.
 */
package app.comments.retrofit

import io.reactivex.functions.Function

import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.comments.dto.CommentRepliesResponseDto

import app.resources.result.Result

class GetRepliesSuccessMapper : Function<CommentRepliesResponseDto, Result<BasicError, CommentRepliesResponseDto>> {
    override fun apply(it: CommentRepliesResponseDto): Result<BasicError, CommentRepliesResponseDto> = Result.Success(it)

    companion object {
        val instance = GetRepliesSuccessMapper()
    }
}
