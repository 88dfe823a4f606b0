/*
 * Converts an error from the follow call into a Failure holding a BasicError with code -1, the
 * throwable's localized message (or an empty string when that is null), and the throwable itself.
 */
package v.a.a.h.d.b.hashtag

import io.reactivex.functions.Function
import okhttp3.ResponseBody
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import app.resources.result.Result

object FollowErrorMapper : Function<Throwable, Result<BasicError, ResponseBody>>  {
    override fun apply(throwable: Throwable): Result<BasicError, ResponseBody> = 
            Result.Failure(BasicError(-1, throwable.localizedMessage ?: "", throwable))
}
