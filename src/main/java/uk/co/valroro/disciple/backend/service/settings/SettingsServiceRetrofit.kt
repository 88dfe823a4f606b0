/*
 * Declares the account settings endpoints: display email and name, global notification blocks, and
 * the device notification toggle. create builds them into a client from a supplied Retrofit, which
 * must be able to adapt calls to Single.
 */
package uk.co.valroro.disciple.backend.service.settings

import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import uk.co.valroro.disciple.core.service.settings.dto.ChangeDisplayEmailRequestDto
import uk.co.valroro.disciple.core.service.settings.dto.ChangeDisplayNameRequestDto
import uk.co.valroro.disciple.core.service.settings.dto.ChangeDisplayNameResponseDto
import uk.co.valroro.disciple.core.service.account.dto.ChangeEmailResponseDto
import uk.co.valroro.disciple.core.service.settings.dto.NotificationBlocksRequestDto
import uk.co.valroro.disciple.core.service.settings.dto.NotificationBlocksResponseDto
import uk.co.valroro.disciple.core.service.settings.dto.NotificationEnabledDto

interface SettingsServiceRetrofit {

    @POST("/api/v2/account/email")
    fun changeDisplayEmail(
        @Body changeDisplayEmailRequest: ChangeDisplayEmailRequestDto
    ): Single<ChangeEmailResponseDto>

    /**
     * Response wraps the DTO so the status code stays visible. On a non-2xx reply the body is
     * null, and the details are in errorBody.
     */
    @POST("/api/v2/account/display_name")
    fun changeDisplayName(
        @Body changeDisplayNameRequest: ChangeDisplayNameRequestDto
    ): Single<Response<ChangeDisplayNameResponseDto>>

    /**
     * Blocks are written with POST and read back with the GET below at the same path.
     */
    @POST("/api/v1/notification_blocks")
    fun updateNotificationBlocks(
        @Body notificationBlocksRequest: NotificationBlocksRequestDto
    ): Single<Response<ResponseBody>>

    @GET("/api/v1/notification_blocks")
    fun retrieveNotificationBlocksResponse(): Single<NotificationBlocksResponseDto>

    /**
     * The whole toggle DTO is sent as the PUT body, and the bare Response lets the caller check
     * the status code.
     */
    @PUT("/api/v2/device/notifications_toggle")
    fun setNotificationFlag(@Body notifications_enabled: NotificationEnabledDto): Single<Response<ResponseBody>>

    companion object {

        fun create(retrofit: Retrofit): SettingsServiceRetrofit =
                retrofit.create(SettingsServiceRetrofit::class.java)
    }
}
