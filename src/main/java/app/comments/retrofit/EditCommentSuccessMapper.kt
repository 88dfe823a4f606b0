/*
 * Wraps a successful edit response, unchanged, in a Success result; the edit call returns the same
 * DTO type as comment creation.
 */
package app.comments.retrofit

import io.reactivex.functions.Function

import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.comments.dto.CreateCommentResponseDto

import app.resources.result.Result

class EditCommentSuccessMapper : Function<CreateCommentResponseDto, Result<BasicError, CreateCommentResponseDto>> {
    override fun apply(it: CreateCommentResponseDto): Result<BasicError, CreateCommentResponseDto> = Result.Success(it)

    companion object {
        val instance = EditCommentSuccessMapper()
    }
}
