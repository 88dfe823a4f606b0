package app.video.ad.retrofit

import app.resources.result.Result
import l.c.p.f_2
import s.y.a.d
import uk.co.valroro.disciple.core.kernel.model.value.BasicError

/**
 * Only a 302 is treated as success; every other throwable becomes a Failure with code -1.
 */
object VideoUrlErrorMapper : f_2<Throwable, Result<BasicError, String>> {
  override fun apply(t: Throwable): Result<BasicError, String> {
    return when {
      // A 302 redirect carries the video URL in its Location header
      t is d && t.a() == 302 ->
        Result.Success(t.d()?.e()?.a("Location") ?: "")
      else -> Result.Failure(BasicError(-1, t.localizedMessage ?: "", t))
    }
  }
}
