/*
 * Generic success half of setupRetrofitEndpoint, wrapping each emitted value unchanged in
 * Result.Success.
 */
package app.video.endpoint

import io.reactivex.functions.Function
import app.resources.result.Result
import uk.co.valroro.disciple.core.kernel.model.value.BasicError

class RightMapper<R : Any> : Function<R, Result<BasicError, R>> {
  override fun apply(t: R): Result<BasicError, R> = Result.Success(t)
}
