/*
 * Error side of the video URL lookup. A 302 HttpException counts as success and yields its
 * Location header as the URL. Every other throwable becomes Failure with code -1.
 */
package app.video.ad.retrofit

import io.reactivex.functions.Function
import retrofit2.adapter.rxjava2.HttpException
import app.resources.result.Result
import uk.co.valroro.disciple.core.kernel.model.value.BasicError

object VideoUrlErrorMapper : Function<Throwable, Result<BasicError, String>> {
  override fun apply(t: Throwable): Result<BasicError, String> {
    return when {
      // A 302 redirect carries the video URL in its Location header
      t is HttpException && t.code() == 302 ->
        Result.Success(t.response()?.headers()?.get("Location") ?: "")
      else -> Result.Failure(BasicError(-1, t.localizedMessage ?: "", t))
    }
  }
}
