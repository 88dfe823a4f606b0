/*
 * Two lookups by numeric video id, each a Single of a Result with a BasicError on failure; the
 * address comes back as a plain String.
 */
package app.api.video

import app.resources.result.Result
import io.reactivex.Single
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.video.dto.VideoAdResponseDto

/**
 * A video's address and its ad as Results; one interface for its two names (VideoService in
 * ApiModule, VideoRepository in VideoAdRepository, which implements it).
 */
interface VideoService {

    fun getVideoAd(videoId: Long): Single<Result<BasicError, VideoAdResponseDto>>

    fun getVideoUrl(videoId: Long): Single<Result<BasicError, String>>
}
