/*
 * Maps an error from fetching a single post to Result.Failure, so getPost's Single emits a value
 * instead of an error.
 */
package app.posts.remote

import io.reactivex.functions.Function
import app.resources.result.Result
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.posts.dto.PostResponseDto

class GetPostErrorMapper: Function<Throwable, Result<BasicError, PostResponseDto>> {
    companion object {
        val instance = GetPostErrorMapper()
    }

    /**
     * Code -1 for every throwable; a null localized message becomes empty text.
     */
    override fun apply(throwable: Throwable): Result<BasicError, PostResponseDto> {
        return Result.Failure(BasicError(-1, throwable.getLocalizedMessage() ?: "", throwable))
    }

}
