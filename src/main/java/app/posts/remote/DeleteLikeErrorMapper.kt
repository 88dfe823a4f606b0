/*
 * Converts an error from removing a like into Result.Failure, so unlikePost's Single emits a value
 * instead of an error.
 */
package app.posts.remote

import io.reactivex.functions.Function
import retrofit2.Response
import okhttp3.ResponseBody
import app.resources.result.Result
import uk.co.valroro.disciple.core.kernel.model.value.BasicError

class DeleteLikeErrorMapper: Function<Throwable, Result<BasicError, Response<ResponseBody>>> {
    companion object {
        val instance = DeleteLikeErrorMapper()
    }

    /**
     * Every throwable gets code -1, and a null localized message becomes empty text.
     */
    override fun apply(throwable: Throwable): Result<BasicError, Response<ResponseBody>> {
        return Result.Failure(BasicError(-1, throwable.getLocalizedMessage() ?: "", throwable))
    }

}
