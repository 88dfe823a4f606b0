/*
 * Wraps the CreatePostResponseDto returned by an edit in Result.Success, so editPost emits a
 * Result on success and failure.
 */
package app.posts.remote

import io.reactivex.functions.Function
import app.resources.result.Result
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.posts.dto.CreatePostResponseDto

class EditPostSuccessMapper: Function<CreatePostResponseDto, Result<BasicError, CreatePostResponseDto>> {
    companion object {
        val instance = EditPostSuccessMapper()
    }

    /**
     * The response is not validated before being marked as success.
     */
    override fun apply(response: CreatePostResponseDto): Result<BasicError, CreatePostResponseDto> {
        return Result.Success(response)
    }

}
