/*
 * Wraps a fetched PostResponseDto in Result.Success so getPost emits a Result on both success and
 * failure.
 */
package app.posts.remote

import io.reactivex.functions.Function
import app.resources.result.Result
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.posts.dto.PostResponseDto

class GetPostSuccessMapper: Function<PostResponseDto, Result<BasicError, PostResponseDto>> {
    companion object {
        val instance = GetPostSuccessMapper()
    }

    /**
     * The response is not validated before being marked as success.
     */
    override fun apply(response: PostResponseDto): Result<BasicError, PostResponseDto> {
        return Result.Success(response)
    }

}
