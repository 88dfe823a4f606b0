package app.video.endpoint

import io.reactivex.Single
import app.resources.result.Result
import uk.co.valroro.disciple.core.kernel.model.value.BasicError

/**
 * Maps success to Result.Success and any error to Failure with code -2. Callers that name it
 * toEither import it under that alias.
 */
fun <R : Any> Single<R>.setupRetrofitEndpoint(): Single<Result<BasicError, R>> =
  this.map(RightMapper()).onErrorReturn(ErrorMapper())
