package app.comments.retrofit

import l.c.p.f_2

import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.comments.dto.CreateCommentResponseDto

import app.resources.result.Result

/**
 * Edit returns the same DTO type as create, so this mirrors CreateCommentSuccessMapper and wraps
 * the value unchanged.
 */
class EditCommentSuccessMapper : f_2<CreateCommentResponseDto, Result<BasicError, CreateCommentResponseDto>> {
    override fun apply(it: CreateCommentResponseDto): Result<BasicError, CreateCommentResponseDto> = Result.Success(it)

    companion object {
        val instance = EditCommentSuccessMapper()
    }
}
