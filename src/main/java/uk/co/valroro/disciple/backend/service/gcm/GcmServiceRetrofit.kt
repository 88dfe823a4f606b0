package uk.co.valroro.disciple.backend.service.gcm

import l.c.g_2
import p.ResponseBody
import retrofit2.Retrofit
import s.Response
import s.a0.Body
import s.a0.POST
import uk.co.valroro.disciple.core.service.gcm.dto.RegisterForPushDto

internal interface GcmServiceRetrofit {
    /**
     * Response wraps the body so the caller can check the status of the token registration.
     */
    @POST("/api/v1/device_tokens")
    fun registerForPush(@Body request: RegisterForPushDto): g_2<Response<ResponseBody>>

    companion object {
        fun create(retrofit: Retrofit): GcmServiceRetrofit = retrofit.create(GcmServiceRetrofit::class.java)
    }
}
