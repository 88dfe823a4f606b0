package app.video.ad.retrofit

import app.client.android.modules.core.common.Result
import io.reactivex.functions.Function
import uk.co.valroro.disciple.core.kernel.model.value.BasicError

/**
 * Wraps the fetched URL string unchanged in Result.Success.
 */
object VideoUrlSuccessMapper : Function<String, Result<BasicError, String>> {
  override fun apply(t: String): Result<BasicError, String> = Result.Success(t)
}
