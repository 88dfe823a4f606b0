package app.video.endpoint

import app.client.android.modules.core.common.Result
import io.reactivex.Single
import uk.co.valroro.disciple.core.kernel.model.value.BasicError

/**
 * Maps success to Result.Success and any error to Failure with code -2.
 */
fun <R> Single<R>.setupRetrofitEndpoint(): Single<Result<BasicError, R>> =
  this.map(RightMapper()).onErrorReturn(ErrorMapper())
