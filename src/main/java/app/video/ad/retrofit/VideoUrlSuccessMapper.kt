/*
 * Wraps a URL string returned directly by the video URL request in Result.Success, unchanged.
 */
package app.video.ad.retrofit

import io.reactivex.functions.Function
import app.resources.result.Result
import uk.co.valroro.disciple.core.kernel.model.value.BasicError

object VideoUrlSuccessMapper : Function<String, Result<BasicError, String>> {
  override fun apply(t: String): Result<BasicError, String> = Result.Success(t)
}
