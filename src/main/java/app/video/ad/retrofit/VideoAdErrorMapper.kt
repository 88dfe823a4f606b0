/*
 * Maps any error from the video ad request to a failed Result with code -1 and the throwable's
 * localized message, or an empty string when it has none.
 */
package app.video.ad.retrofit

import io.reactivex.functions.Function
import app.resources.result.Result
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.video.dto.VideoAdResponseDto

object VideoAdErrorMapper :
  Function<Throwable, Result<BasicError, VideoAdResponseDto>> {
  override fun apply(t: Throwable): Result<BasicError, VideoAdResponseDto> {
    return Result.Failure(BasicError(-1, t.localizedMessage ?: "", t))
  }
}
