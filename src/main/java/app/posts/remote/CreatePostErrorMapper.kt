/*
 * Maps an error from creating a post to Result.Failure, so createPost's Single ends with a value
 * rather than an error signal.
 */
package app.posts.remote

import io.reactivex.functions.Function
import app.resources.result.Result
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.posts.dto.PostResponseDto

class CreatePostErrorMapper: Function<Throwable, Result<BasicError, PostResponseDto>> {
    companion object {
        val instance = CreatePostErrorMapper()
    }

    /**
     * Code is -1 for every throwable; the throwable itself is passed along too.
     */
    override fun apply(throwable: Throwable): Result<BasicError, PostResponseDto> {
        return Result.Failure(BasicError(-1, throwable.getLocalizedMessage() ?: "", throwable))
    }

}
