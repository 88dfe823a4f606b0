/*
 * Wraps the body returned when a post notification block is deleted in Result.Success to match the
 * failure path's type.
 */
package app.posts.remote

import io.reactivex.functions.Function
import okhttp3.ResponseBody
import app.resources.result.Result
import uk.co.valroro.disciple.core.kernel.model.value.BasicError

class DeletePostNotificationBlockSuccessMapper: Function<ResponseBody, Result<BasicError, ResponseBody>> {
    companion object {
        val instance = DeletePostNotificationBlockSuccessMapper()
    }

    /**
     * The body is handed on without being read.
     */
    override fun apply(response: ResponseBody): Result<BasicError, ResponseBody> {
        return Result.Success(response)
    }

}
