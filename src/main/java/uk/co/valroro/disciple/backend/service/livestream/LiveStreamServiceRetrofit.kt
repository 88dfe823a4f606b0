/*
 * Declares the livestream endpoints as a Retrofit interface: setting a stream's state, posting
 * viewer counts, fetching one stream and creating a stream. The two state updates send the same
 * form fields. They differ only in HTTP verb and in whether broadcastId may be null. create builds
 * the proxy from a configured Retrofit instance.
 */
package uk.co.valroro.disciple.backend.service.livestream

import io.reactivex.Single
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import okhttp3.ResponseBody
import uk.co.valroro.disciple.core.service.livestream.dto.CreateLiveStreamV2RequestDto
import uk.co.valroro.disciple.core.service.livestream.dto.CreateLiveStreamV2ResponseDto
import uk.co.valroro.disciple.core.service.livestream.dto.FetchLiveStreamUrlResponseDto
import uk.co.valroro.disciple.core.service.livestream.dto.LiveStreamStatus
import uk.co.valroro.disciple.core.service.livestream.dto.LiveStreamStatusResponseDto
import uk.co.valroro.disciple.core.service.livestream.dto.ViewerCountDto

interface LiveStreamServiceRetrofit {

    /**
     * status is written as a form field through Retrofit's string conversion. A null enabled
     * leaves push_enabled out of the body entirely.
     */
    @FormUrlEncoded
    @PUT("/api/v2/livestreams/{id}")
    fun putLiveStreamStatus(
            @Path("id")livestreamId: Long,
            @Field("state")status: LiveStreamStatus,
            @Field("push_enabled")enabled: Boolean?,
            @Field("broadcast_id") broadcastId: String
    ): Single<LiveStreamStatusResponseDto>

    @FormUrlEncoded
    @PATCH("/api/v2/livestreams/{id}")
    fun updateLiveStreamStatus(
        @Path("id")livestreamId: Long,
        @Field("state")status: LiveStreamStatus,
        @Field("push_enabled")enabled: Boolean?,
        @Field("broadcast_id") broadcastId: String?
    ): Single<LiveStreamStatusResponseDto>

    /**
     * Wrapping the body in Response makes the RxJava adapter emit non-2xx replies as values rather
     * than errors, so callers must check the status code.
     */
    @POST("/api/v2/livestreams/{id}/viewers")
    fun postViewersCount(@Path("id")id: Long, @Body viewerCount: ViewerCountDto) :Single<Response<ResponseBody>>

    @GET("/api/v2/livestreams/{id}")
    fun fetchLiveStreamUrl(@Path("id") id: Long) : Single<FetchLiveStreamUrlResponseDto>

    /**
     * The request is sent as a body whose encoding comes from the converter registered on the
     * Retrofit instance.
     */
    @POST("/api/v2/livestreams")
    fun createLiveStream(@Body request: CreateLiveStreamV2RequestDto) : Single<CreateLiveStreamV2ResponseDto>

    companion object {
        fun create(retrofit: Retrofit): LiveStreamServiceRetrofit =
            retrofit.create(LiveStreamServiceRetrofit::class.java)
    }
}
