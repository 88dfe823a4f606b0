/*
 * Converts an error from editing a post into Result.Failure typed on CreatePostResponseDto,
 * matching editPost's success path.
 */
package app.posts.remote

import io.reactivex.functions.Function
import app.resources.result.Result
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.posts.dto.CreatePostResponseDto

class EditPostErrorMapper: Function<Throwable, Result<BasicError, CreatePostResponseDto>> {
    companion object {
        val instance = EditPostErrorMapper()
    }

    /**
     * Every throwable gets code -1, and a null localized message becomes empty text.
     */
    override fun apply(throwable: Throwable): Result<BasicError, CreatePostResponseDto> {
        return Result.Failure(BasicError(-1, throwable.getLocalizedMessage() ?: "", throwable))
    }

}
