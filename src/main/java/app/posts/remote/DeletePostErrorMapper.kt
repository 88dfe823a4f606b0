/*
 * Maps an error from deleting a post to Result.Failure, so deletePost's Single emits a value
 * instead of an error.
 */
package app.posts.remote

import io.reactivex.functions.Function
import retrofit2.Response
import okhttp3.ResponseBody
import app.resources.result.Result
import uk.co.valroro.disciple.core.kernel.model.value.BasicError

class DeletePostErrorMapper: Function<Throwable, Result<BasicError, Response<ResponseBody>>> {
    companion object {
        val instance = DeletePostErrorMapper()
    }

    /**
     * Code is -1 for every throwable; a null localized message becomes empty text.
     */
    override fun apply(throwable: Throwable): Result<BasicError, Response<ResponseBody>> {
        return Result.Failure(BasicError(-1, throwable.getLocalizedMessage() ?: "", throwable))
    }

}
