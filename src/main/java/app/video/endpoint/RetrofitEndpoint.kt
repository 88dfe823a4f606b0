package app.video.endpoint

import app.resources.result.Result
import l.c.g_2
import uk.co.valroro.disciple.core.kernel.model.value.BasicError

/**
 * Maps success to Result.Success and any error to Failure with code -2. Callers that name it
 * toEither import it under that alias.
 */
fun <R> g_2<R>.setupRetrofitEndpoint(): g_2<Result<BasicError, R>> =
  this.F(RightMapper()).L(ErrorMapper())
