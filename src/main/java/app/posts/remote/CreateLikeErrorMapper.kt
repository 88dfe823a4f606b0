/*
 * Turns any error from creating a like into a failed Result, so the like stream emits a value
 * instead of an error.
 */
package app.posts.remote

import io.reactivex.functions.Function
import okhttp3.ResponseBody
import app.resources.result.Result
import uk.co.valroro.disciple.core.kernel.model.value.BasicError

class CreateLikeErrorMapper: Function<Throwable, Result<BasicError, ResponseBody>> {
    companion object {
        val instance = CreateLikeErrorMapper()
    }

    /**
     * Every throwable gets code -1, and a null localized message becomes empty text.
     */
    override fun apply(throwable: Throwable): Result<BasicError, ResponseBody> {
        return Result.Failure(BasicError(-1, throwable.getLocalizedMessage() ?: "", throwable))
    }

}
