/*
 * Wraps a following page of replies, unchanged, in a Success result; it has the same shape as the
 * first replies-page success mapping.
 */
package app.comments.retrofit

import io.reactivex.functions.Function

import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.comments.dto.CommentRepliesResponseDto

import app.resources.result.Result

class RepliesNextPageSuccessMapper : Function<CommentRepliesResponseDto, Result<BasicError, CommentRepliesResponseDto>> {
    override fun apply(it: CommentRepliesResponseDto): Result<BasicError, CommentRepliesResponseDto> = Result.Success(it)

    companion object {
        val instance = RepliesNextPageSuccessMapper()
    }
}
