package app.video.ad.retrofit

import app.resources.result.Result
import l.c.p.f_2
import uk.co.valroro.disciple.core.kernel.model.value.BasicError

/**
 * Wraps the fetched URL string unchanged in Result.Success.
 */
object VideoUrlSuccessMapper : f_2<String, Result<BasicError, String>> {
  override fun apply(t: String): Result<BasicError, String> = Result.Success(t)
}
