/*
 * Converts an error from removing a like into a Failure result typed to match the full Retrofit
 * Response returned on success.
 */
package app.comments.retrofit

import io.reactivex.functions.Function

import retrofit2.Response

import okhttp3.ResponseBody

import uk.co.valroro.disciple.core.kernel.model.value.BasicError

import app.resources.result.Result

class DeleteLikeFailureMapper : Function<Throwable, Result<BasicError, Response<ResponseBody>>> {
    /**
     * Uses -1, the localized message (empty when null) and the throwable.
     */
    override fun apply(it: Throwable): Result<BasicError, Response<ResponseBody>> = Result.Failure(BasicError(-1, it.localizedMessage ?: "", it))

    companion object {
        val instance = DeleteLikeFailureMapper()
    }
}
