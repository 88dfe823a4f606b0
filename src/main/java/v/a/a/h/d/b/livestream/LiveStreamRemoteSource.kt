package v.a.a.h.d.b.livestream

import l.c.g_2
import app.api.livestream.LiveStreamService
import uk.co.valroro.disciple.backend.service.livestream.LiveStreamServiceRetrofit
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.livestream.dto.CreateLiveStreamV2RequestDto
import uk.co.valroro.disciple.core.service.livestream.dto.CreateLiveStreamV2ResponseDto
import uk.co.valroro.disciple.core.service.livestream.dto.FetchLiveStreamUrlResponseDto
import uk.co.valroro.disciple.core.service.livestream.dto.LiveStreamDtoTypes
import uk.co.valroro.disciple.core.service.livestream.dto.LiveStreamStatus
import uk.co.valroro.disciple.core.service.livestream.dto.LiveStreamStatusResponseDto
import uk.co.valroro.disciple.core.service.livestream.dto.ViewerCountDto
import app.resources.result.Result

/**
 * Adapts the retrofit live stream calls to LiveStreamService. Unlike the hashtag source, errors go
 * through toEitherBasicError rather than a fixed code -1. The retrofit field is a var, so it can
 * be swapped after construction.
 */
class LiveStreamRemoteSource(var retrofit: LiveStreamServiceRetrofit) : LiveStreamService {
    /**
     * The name says "get", but this calls updateLiveStreamStatus with status standby and both
     * trailing arguments null, so it sends an update.
     */
    override fun getLiveStreamStatus(liveStreamId: Long): g_2<Result<BasicError, LiveStreamStatusResponseDto>> =
        retrofit.updateLiveStreamStatus(liveStreamId, LiveStreamStatus.standby, null, null)
            .F(UpdateStatusSuccessMapper)
            .L(UpdateStatusErrorMapper)

    /**
     * Always sends status live; only upVal and broadcastId vary per call.
     */
    override fun setLiveStreamState(liveStreamId: Long, upVal: Boolean, broadcastId: String): g_2<Result<BasicError, LiveStreamStatusResponseDto>> =
        retrofit.putLiveStreamStatus(liveStreamId, LiveStreamStatus.live, upVal, broadcastId)
            .F(PutStatusSuccessMapper)
            .L(PutStatusErrorMapper)

    /**
     * Posts the viewer count wrapped in ViewerCountDto. Success yields true regardless of the
     * response body, and failure yields a BasicError, never false.
     */
    override fun checkLiveStreamAccess(liveStreamId: Long, viewerCount: Long): g_2<Result<BasicError, Boolean>> =
        retrofit.postViewersCount(liveStreamId, ViewerCountDto(viewerCount))
            .F(ViewerCountSuccessMapper)
            .L(ViewerCountErrorMapper)

    /**
     * The stream type is always bambuser; broadcastId may be null and is passed through as is.
     */
    override fun createLiveStream(broadcastId: String?): g_2<Result<BasicError, CreateLiveStreamV2ResponseDto>> =
        retrofit.createLiveStream(CreateLiveStreamV2RequestDto(
                LiveStreamDtoTypes.bambuser,
                broadcastId))
            .F(CreateSuccessMapper)
            .L(CreateErrorMapper)

    override fun fetchLiveStreamUrl(liveStreamId: Long): g_2<Result<BasicError, FetchLiveStreamUrlResponseDto>> =
        retrofit.fetchLiveStreamUrl(liveStreamId)
            .F(FetchUrlSuccessMapper)
            .L(FetchUrlErrorMapper)
}
