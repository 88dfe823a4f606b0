/*
 * Creates live streams, switches their state, polls their status, fetches a stream URL and checks
 * access. Each call returns a Single of a Result with BasicError on failure.
 */
package app.api.livestream

import io.reactivex.Single

import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.livestream.dto.CreateLiveStreamV2ResponseDto
import uk.co.valroro.disciple.core.service.livestream.dto.FetchLiveStreamUrlResponseDto
import uk.co.valroro.disciple.core.service.livestream.dto.LiveStreamStatusResponseDto

import app.resources.result.Result

interface LiveStreamService {
    /**
     * broadcastId is nullable, so a stream can be created without one.
     */
    fun createLiveStream(broadcastId: String?): Single<Result<BasicError, CreateLiveStreamV2ResponseDto>>
    fun setLiveStreamState(liveStreamId: Long, enabled: Boolean, eventType: String): Single<Result<BasicError, LiveStreamStatusResponseDto>>
    fun getLiveStreamStatus(liveStreamId: Long): Single<Result<BasicError, LiveStreamStatusResponseDto>>
    fun fetchLiveStreamUrl(streamId: Long): Single<Result<BasicError, FetchLiveStreamUrlResponseDto>>
    /**
     * Access comes back as a plain Boolean for the given target user and stream.
     */
    fun checkLiveStreamAccess(targetUserId: Long, streamId: Long): Single<Result<BasicError, Boolean>>
}
