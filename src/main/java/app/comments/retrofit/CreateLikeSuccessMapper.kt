/*
 * Wraps the raw response body from a successful like, untouched, in a Success result.
 */
package app.comments.retrofit

import io.reactivex.functions.Function

import okhttp3.ResponseBody

import uk.co.valroro.disciple.core.kernel.model.value.BasicError

import app.resources.result.Result

class CreateLikeSuccessMapper : Function<ResponseBody, Result<BasicError, ResponseBody>> {
    override fun apply(it: ResponseBody): Result<BasicError, ResponseBody> = Result.Success(it)

    companion object {
        val instance = CreateLikeSuccessMapper()
    }
}
