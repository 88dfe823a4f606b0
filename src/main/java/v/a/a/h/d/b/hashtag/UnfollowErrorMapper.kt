/*
 * Converts an error from the unfollow call into a Failure carrying a BasicError with code -1, the
 * localized message or an empty string, and the throwable.
 */
package v.a.a.h.d.b.hashtag

import io.reactivex.functions.Function
import okhttp3.ResponseBody
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import app.resources.result.Result

object UnfollowErrorMapper : Function<Throwable, Result<BasicError, ResponseBody>> {
    override fun apply(throwable: Throwable): Result<BasicError, ResponseBody> =
            Result.Failure(BasicError(-1, throwable.localizedMessage ?: "", throwable))
}
