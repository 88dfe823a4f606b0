/*
 * Implements LiveStreamService on top of the Retrofit live stream service, with one Retrofit call
 * per method. Every chain maps the reply to Result.Success through a dedicated success mapper. It
 * then catches errors with onErrorReturn and the paired error mapper, which delegates to
 * toEitherBasicError, so callers receive failures as Result.Failure values rather than as Single
 * errors. The only state is the retrofit field.
 */
package v.a.a.h.d.b.livestream

import io.reactivex.Single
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
 * retrofit is a var, so it can be replaced after construction. Each method reads the field when it
 * is called, so later calls use the new instance.
 */
class LiveStreamRemoteSource(var retrofit: LiveStreamServiceRetrofit) : LiveStreamService {
    /**
     * Sends the standby status with null for both remaining arguments, and returns the status DTO
     * from the server's reply wrapped in a Result.
     */
    override fun getLiveStreamStatus(liveStreamId: Long): Single<Result<BasicError, LiveStreamStatusResponseDto>> =
        retrofit.updateLiveStreamStatus(liveStreamId, LiveStreamStatus.standby, null, null)
            .map(UpdateStatusSuccessMapper)
            .onErrorReturn(UpdateStatusErrorMapper)

    override fun setLiveStreamState(liveStreamId: Long, upVal: Boolean, broadcastId: String): Single<Result<BasicError, LiveStreamStatusResponseDto>> =
        retrofit.putLiveStreamStatus(liveStreamId, LiveStreamStatus.live, upVal, broadcastId)
            .map(PutStatusSuccessMapper)
            .onErrorReturn(PutStatusErrorMapper)

    /**
     * Posts the viewer count wrapped in ViewerCountDto. ViewerCountSuccessMapper turns any
     * received Response into Success(true), so only an error signal produces a Failure.
     */
    override fun checkLiveStreamAccess(liveStreamId: Long, viewerCount: Long): Single<Result<BasicError, Boolean>> =
        retrofit.postViewersCount(liveStreamId, ViewerCountDto(viewerCount))
            .map(ViewerCountSuccessMapper)
            .onErrorReturn(ViewerCountErrorMapper)

    override fun createLiveStream(broadcastId: String?): Single<Result<BasicError, CreateLiveStreamV2ResponseDto>> =
        retrofit.createLiveStream(CreateLiveStreamV2RequestDto(
                LiveStreamDtoTypes.bambuser,
                broadcastId))
            .map(CreateSuccessMapper)
            .onErrorReturn(CreateErrorMapper)

    override fun fetchLiveStreamUrl(liveStreamId: Long): Single<Result<BasicError, FetchLiveStreamUrlResponseDto>> =
        retrofit.fetchLiveStreamUrl(liveStreamId)
            .map(FetchUrlSuccessMapper)
            .onErrorReturn(FetchUrlErrorMapper)
}
