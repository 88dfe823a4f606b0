/*
 * Wraps the created post's PostResponseDto in Result.Success so createPost emits a Result on both
 * success and failure.
 */
package app.posts.remote

import io.reactivex.functions.Function
import app.resources.result.Result
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.posts.dto.PostResponseDto

class CreatePostSuccessMapper: Function<PostResponseDto, Result<BasicError, PostResponseDto>> {
    companion object {
        val instance = CreatePostSuccessMapper()
    }

    /**
     * No field of the response is validated before it is marked as success.
     */
    override fun apply(response: PostResponseDto): Result<BasicError, PostResponseDto> {
        return Result.Success(response)
    }

}
