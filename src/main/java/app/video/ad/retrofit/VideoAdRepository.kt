/*
 * Exposes two video lookups. Each wraps the Retrofit Single so that responses become Success and
 * errors become a Failure value instead of an error signal.
 */
package app.video.ad.retrofit

import app.resources.result.Result
import app.api.video.VideoService
import io.reactivex.Single
import uk.co.valroro.disciple.backend.service.video.VideoServiceRetrofit
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.video.dto.VideoAdResponseDto

class VideoAdRepository(val retrofit: VideoServiceRetrofit) : VideoService {

  override fun getVideoAd(videoId: Long): Single<Result<BasicError, VideoAdResponseDto>> =
    retrofit.getVideoAdUrl(videoId).map(VideoAdSuccessMapper).onErrorReturn(VideoAdErrorMapper)

  /**
   * Here an HTTP 302 is not a failure: VideoUrlErrorMapper turns it into Success carrying the
   * Location header.
   */
  override fun getVideoUrl(videoId: Long): Single<Result<BasicError, String>> =
    retrofit.getVideoUrl(videoId).map(VideoUrlSuccessMapper).onErrorReturn(VideoUrlErrorMapper)
}
