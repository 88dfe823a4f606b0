/*
 * Wraps a following page of comments, unchanged, in a Success result; it has the same shape as the
 * first-page success mapping.
 */
package app.comments.retrofit

import io.reactivex.functions.Function

import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.comments.dto.CommentsResponseDto

import app.resources.result.Result

class NextPageSuccessMapper : Function<CommentsResponseDto, Result<BasicError, CommentsResponseDto>> {
    override fun apply(it: CommentsResponseDto): Result<BasicError, CommentsResponseDto> = Result.Success(it)

    companion object {
        val instance = NextPageSuccessMapper()
    }
}
