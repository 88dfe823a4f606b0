package app.video.ad.retrofit

import app.client.android.modules.core.common.Result
import io.reactivex.functions.Function
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.video.dto.VideoAdResponseDto

object VideoAdErrorMapper :
  Function<Throwable, Result<BasicError, VideoAdResponseDto>> {
  /**
   * Every throwable maps to code -1, with an empty message when localizedMessage is null.
   */
  override fun apply(t: Throwable): Result<BasicError, VideoAdResponseDto> {
    return Result.Failure(BasicError(-1, t.localizedMessage ?: "", t))
  }
}
