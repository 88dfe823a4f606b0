/*
 * Wraps the unfollow call's response body unchanged in Result.Success, matching the Result type
 * that UnfollowErrorMapper emits on failure.
 */
package v.a.a.h.d.b.hashtag

import io.reactivex.functions.Function
import okhttp3.ResponseBody
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import app.resources.result.Result

object UnfollowSuccessMapper : Function<ResponseBody, Result<BasicError, ResponseBody>> {
    override fun apply(response: ResponseBody): Result<BasicError, ResponseBody> {
        return Result.Success(response)
    }
}
