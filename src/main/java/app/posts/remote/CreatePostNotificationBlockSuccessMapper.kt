/*
 * Wraps the body returned when a post notification block is created in Result.Success, so it
 * matches the failure path's type.
 */
package app.posts.remote

import io.reactivex.functions.Function
import okhttp3.ResponseBody
import app.resources.result.Result
import uk.co.valroro.disciple.core.kernel.model.value.BasicError

class CreatePostNotificationBlockSuccessMapper: Function<ResponseBody, Result<BasicError, ResponseBody>> {
    companion object {
        val instance = CreatePostNotificationBlockSuccessMapper()
    }

    /**
     * The body is not read or checked here.
     */
    override fun apply(response: ResponseBody): Result<BasicError, ResponseBody> {
        return Result.Success(response)
    }

}
