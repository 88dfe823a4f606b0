/*
 * Wraps the follow call's response body unchanged in Result.Success, so successful and failed
 * calls share one Result type downstream.
 */
package v.a.a.h.d.b.hashtag

import io.reactivex.functions.Function
import okhttp3.ResponseBody
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import app.resources.result.Result

object FollowSuccessMapper : Function<ResponseBody, Result<BasicError, ResponseBody>> {
    override fun apply(response: ResponseBody): Result<BasicError, ResponseBody> = Result.Success(response)
}
