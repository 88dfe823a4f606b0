/*
 * Wraps a fetched video ad response unchanged in Result.Success. It is the success half of the map
 * and onErrorReturn pair used by getVideoAd.
 */
package app.video.ad.retrofit

import io.reactivex.functions.Function
import app.resources.result.Result
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.video.dto.VideoAdResponseDto

object VideoAdSuccessMapper : Function<VideoAdResponseDto, Result<BasicError, VideoAdResponseDto>> {
  override fun apply(t: VideoAdResponseDto): Result<BasicError, VideoAdResponseDto> = Result.Success(t)
}
