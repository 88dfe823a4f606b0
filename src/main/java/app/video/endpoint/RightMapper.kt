package app.video.endpoint

import app.resources.result.Result
import l.c.p.f_2
import uk.co.valroro.disciple.core.kernel.model.value.BasicError

class RightMapper<R> : f_2<R, Result<BasicError, R>> {
  override fun apply(t: R): Result<BasicError, R> = Result.Success(t)
}
