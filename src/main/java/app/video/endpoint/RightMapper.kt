package app.video.endpoint

import app.client.android.modules.core.common.Result
import io.reactivex.functions.Function
import uk.co.valroro.disciple.core.kernel.model.value.BasicError

class RightMapper<R> : Function<R, Result<BasicError, R>> {
  override fun apply(t: R): Result<BasicError, R> = Result.Success(t)
}
