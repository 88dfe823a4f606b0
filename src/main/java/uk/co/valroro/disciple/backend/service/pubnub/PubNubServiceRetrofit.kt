/*
 * Exposes the PubNub publish key request. The same endpoint is also declared in
 * StartupServiceRetrofit.
 */
package uk.co.valroro.disciple.backend.service.pubnub

import io.reactivex.Single
import retrofit2.Retrofit
import retrofit2.http.GET
import uk.co.valroro.disciple.core.service.pubnub.dto.PubnubKeyResponseDto

interface PubNubServiceRetrofit {

    @GET("/api/v2/pubnub_publish_key")
    fun getPubNubPublishKey(): Single<PubnubKeyResponseDto>

    companion object {

        fun create(retrofit: Retrofit): PubNubServiceRetrofit =
                retrofit.create(PubNubServiceRetrofit::class.java)
    }
}
