/*
 * Sends a RegisterForPushDto to the device token endpoint in one POST. The Single emits the raw
 * Response for any status, so success must be checked by the caller.
 */
package uk.co.valroro.disciple.backend.service.gcm

import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.Retrofit
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import uk.co.valroro.disciple.core.service.gcm.dto.RegisterForPushDto

interface GcmServiceRetrofit {
    @POST("/api/v1/device_tokens")
    fun registerForPush(@Body request: RegisterForPushDto): Single<Response<ResponseBody>>

    companion object {
        fun create(retrofit: Retrofit): GcmServiceRetrofit = retrofit.create(GcmServiceRetrofit::class.java)
    }
}
