/*
 * Wraps the whole Retrofit Response from removing a like in a Success result, so callers can still
 * read status and headers.
 */
package app.comments.retrofit

import io.reactivex.functions.Function

import retrofit2.Response

import okhttp3.ResponseBody

import uk.co.valroro.disciple.core.kernel.model.value.BasicError

import app.resources.result.Result

class DeleteLikeSuccessMapper : Function<Response<ResponseBody>, Result<BasicError, Response<ResponseBody>>> {
    override fun apply(it: Response<ResponseBody>): Result<BasicError, Response<ResponseBody>> = Result.Success(it)

    companion object {
        val instance = DeleteLikeSuccessMapper()
    }
}
