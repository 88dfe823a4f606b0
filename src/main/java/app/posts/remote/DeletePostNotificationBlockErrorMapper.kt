/*
 * Turns a failure to delete a post notification block into Result.Failure for the
 * deletePostNotificationBlock stream.
 */
package app.posts.remote

import io.reactivex.functions.Function
import okhttp3.ResponseBody
import app.resources.result.Result
import uk.co.valroro.disciple.core.kernel.model.value.BasicError

class DeletePostNotificationBlockErrorMapper: Function<Throwable, Result<BasicError, ResponseBody>> {
    companion object {
        val instance = DeletePostNotificationBlockErrorMapper()
    }

    /**
     * Same code -1 for any throwable; the throwable is passed along with its message.
     */
    override fun apply(throwable: Throwable): Result<BasicError, ResponseBody> {
        return Result.Failure(BasicError(-1, throwable.getLocalizedMessage() ?: "", throwable))
    }

}
