/*
 * Wraps a successful create-comment response, unchanged, in a Success result so callers handle
 * both outcomes through one Result type.
 */
package app.comments.retrofit

import io.reactivex.functions.Function

import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.comments.dto.CreateCommentResponseDto

import app.resources.result.Result

class CreateCommentSuccessMapper : Function<CreateCommentResponseDto, Result<BasicError, CreateCommentResponseDto>> {
    override fun apply(it: CreateCommentResponseDto): Result<BasicError, CreateCommentResponseDto> = Result.Success(it)

    companion object {
        val instance = CreateCommentSuccessMapper()
    }
}
