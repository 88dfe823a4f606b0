/*
 * Turns the video service's answers into the player's VideoChain values. getVideoChain first
 * settles the optional ad into a Success that may hold null, then fetches the address and pairs
 * the two. getVideo returns that same chain, and the String overload builds a chain locally
 * without any call.
 */
package app.client.core.data.source.repository.video

import app.api.video.VideoService
import app.resources.result.Result
import app.resources.result.map
import app.resources.result.valueOrNull
import io.reactivex.Single
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.video.model.entity.AdVideo
import uk.co.valroro.disciple.core.repository.video.model.entity.UrlVideo
import uk.co.valroro.disciple.core.repository.video.model.entity.VideoChain

/**
 * Builds the player's chains from the video service: the video's address, and before it the ad
 * when one is asked for and the server gives one (a failed or empty ad answer plays the video alone;
 * a failed address fails the chain).
 */
class VideoRepositoryImpl(private val videoService: VideoService) : VideoRepository {

    override fun getVideoChain(videoId: Long, checkForAd: Boolean): Single<Result<BasicError, VideoChain>> {
        // Any ad answer, including a failure or a DTO without a url, becomes a Success holding
        // null, so the ad can never fail the chain; with checkForAd false no ad request is made at
        // all.
        val ad: Single<Result<BasicError, AdVideo?>> =
                if (checkForAd) videoService.getVideoAd(videoId).map { result ->
                    Result.Success<BasicError, AdVideo?>(result.valueOrNull()?.let { dto -> dto.url?.let { AdVideo(dto.id, it) } })
                } else Single.just(Result.Success<BasicError, AdVideo?>(null))
        // The address is requested only after the ad answer arrives, so the two calls run one
        // after the other; a Failure of the address passes through video.map unchanged.
        return ad.flatMap { adResult ->
            fetchVideoUrl(videoId).map { video -> video.map { VideoChain(adResult.valueOrNull(), it) } }
        }
    }

    override fun getVideo(videoId: Long, hasAd: Boolean): Single<Result<BasicError, VideoChain>> =
            getVideoChain(videoId, hasAd)

    /**
     * No service call is made: a null initialUrl gives a chain whose UrlVideo is null, and a given
     * url always gets the id 0L.
     */
    override fun getVideoChain(initialUrl: String?): VideoChain =
            VideoChain(initialUrl?.let { UrlVideo(0L, it) })

    override fun fetchVideoUrl(videoId: Long): Single<Result<BasicError, UrlVideo>> =
            videoService.getVideoUrl(videoId).map { result -> result.map { UrlVideo(videoId, it) } }
}
