/*
 * Converts a failure to create a post notification block into Result.Failure for the repository's
 * createPostNotificationBlock stream.
 */
package app.posts.remote

import io.reactivex.functions.Function
import okhttp3.ResponseBody
import app.resources.result.Result
import uk.co.valroro.disciple.core.kernel.model.value.BasicError

class CreatePostNotificationBlockErrorMapper: Function<Throwable, Result<BasicError, ResponseBody>> {
    companion object {
        val instance = CreatePostNotificationBlockErrorMapper()
    }

    /**
     * Code -1 for any throwable; a null localized message is replaced by empty text.
     */
    override fun apply(throwable: Throwable): Result<BasicError, ResponseBody> {
        return Result.Failure(BasicError(-1, throwable.getLocalizedMessage() ?: "", throwable))
    }

}
