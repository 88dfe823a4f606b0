/*
 * Declares how the player obtains videos. A video is looked up by id as a chain, optionally
 * preceded by an ad, or built from a starting address without a request. A bare playable address
 * can also be fetched by id. Remote lookups answer once with a Result whose failure side is a
 * BasicError.
 */
package app.client.core.data.source.repository.video

import app.resources.result.Result
import io.reactivex.Single
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.video.model.entity.UrlVideo
import uk.co.valroro.disciple.core.repository.video.model.entity.VideoChain

/**
 * The videos the player plays; one interface for the packages its callers name (the injectors'
 * app.client.core.data.source.repository.video, uk.co.valroro.disciple.core.repository.video,
 * app.core.data.repository.video, app.posts.video, app.video, ...).
 */
interface VideoRepository {

    /** The video, after its ad when checkForAd is set and the server gives one. */
    fun getVideoChain(videoId: Long, checkForAd: Boolean): Single<Result<BasicError, VideoChain>>

    /** The same chain, as the post's player asks for it. */
    fun getVideo(videoId: Long, hasAd: Boolean): Single<Result<BasicError, VideoChain>>

    /** The chain of the one address the screen was opened with; empty without one. */
    fun getVideoChain(initialUrl: String?): VideoChain

    /**
     * Fetches only the video's address by id, without building a chain.
     */
    fun fetchVideoUrl(videoId: Long): Single<Result<BasicError, UrlVideo>>
}
