/*
 * Generic error half of setupRetrofitEndpoint. It turns any throwable into Failure with code -2
 * and its localized message, which is empty when null.
 */
package app.video.endpoint

import io.reactivex.functions.Function
import app.resources.result.Result
import uk.co.valroro.disciple.core.kernel.model.value.BasicError

class ErrorMapper<R> : Function<Throwable, Result<BasicError, R>> {
  override fun apply(t: Throwable): Result<BasicError, R> {
    return Result.Failure(BasicError(-2, t.localizedMessage ?: "", t))
  }

}
