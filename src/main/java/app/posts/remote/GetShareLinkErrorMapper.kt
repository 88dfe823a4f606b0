/*
 * Turns an error from fetching a post's share link into Result.Failure, so getShareLink's Single
 * emits a value instead of an error.
 */
package app.posts.remote

import io.reactivex.functions.Function
import app.resources.result.Result
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.posts.dto.PostShareLinkResponseDto

class GetShareLinkErrorMapper: Function<Throwable, Result<BasicError, PostShareLinkResponseDto>> {
    companion object {
        val instance = GetShareLinkErrorMapper()
    }

    /**
     * Code is -1 for every throwable; a null localized message becomes empty text.
     */
    override fun apply(throwable: Throwable): Result<BasicError, PostShareLinkResponseDto> {
        return Result.Failure(BasicError(-1, throwable.getLocalizedMessage() ?: "", throwable))
    }

}
