/*
 * Wraps the body returned by creating a like in Result.Success, which is the value the likePost
 * stream emits.
 */
package app.posts.remote

import io.reactivex.functions.Function
import okhttp3.ResponseBody
import app.resources.result.Result
import uk.co.valroro.disciple.core.kernel.model.value.BasicError

class CreateLikeSuccessMapper: Function<ResponseBody, Result<BasicError, ResponseBody>> {
    companion object {
        val instance = CreateLikeSuccessMapper()
    }

    /**
     * Nothing in the body is inspected, so any body counts as success.
     */
    override fun apply(response: ResponseBody): Result<BasicError, ResponseBody> {
        return Result.Success(response)
    }

}
