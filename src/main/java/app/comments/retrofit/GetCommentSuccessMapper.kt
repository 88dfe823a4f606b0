package app.comments.retrofit

import l.c.p.f_2

import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.comments.dto.CommentResponseDto

import app.resources.result.Result

/**
 * Wraps the single fetched comment in Result.Success unchanged; the stateless mapper is shared
 * through instance.
 */
class GetCommentSuccessMapper : f_2<CommentResponseDto, Result<BasicError, CommentResponseDto>> {
    override fun apply(it: CommentResponseDto): Result<BasicError, CommentResponseDto> = Result.Success(it)

    companion object {
        val instance = GetCommentSuccessMapper()
    }
}
