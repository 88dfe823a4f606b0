/*
 * Wraps the full Retrofit Response from deleting a post in Result.Success, so callers can still
 * see status and headers.
 */
package app.posts.remote

import io.reactivex.functions.Function
import retrofit2.Response
import okhttp3.ResponseBody
import app.resources.result.Result
import uk.co.valroro.disciple.core.kernel.model.value.BasicError

class DeletePostSuccessMapper: Function<Response<ResponseBody>, Result<BasicError, Response<ResponseBody>>> {
    companion object {
        val instance = DeletePostSuccessMapper()
    }

    /**
     * The status code is not checked, so any Response reaching here counts as success.
     */
    override fun apply(response: Response<ResponseBody>): Result<BasicError, Response<ResponseBody>> {
        return Result.Success(response)
    }

}
