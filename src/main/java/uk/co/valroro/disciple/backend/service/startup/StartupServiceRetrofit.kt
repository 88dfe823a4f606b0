/*
 * Declares the startup information request and the PubNub publish key request. The key request
 * uses the same path that PubNubServiceRetrofit declares, so either client fetches the same key.
 */
package uk.co.valroro.disciple.backend.service.startup

import io.reactivex.Single
import retrofit2.Retrofit
import retrofit2.http.GET
import uk.co.valroro.disciple.core.service.pubnub.dto.PubnubKeyResponseDto
import uk.co.valroro.disciple.core.service.startup.dto.StartupResponseDto

interface StartupServiceRetrofit {

    @GET("/api/v1/startup")
    fun retrieveStartupInformation(): Single<StartupResponseDto>

    @GET("/api/v2/pubnub_publish_key")
    fun getPubNubPublishKey(): Single<PubnubKeyResponseDto>

    companion object {

        fun create(retrofit: Retrofit): StartupServiceRetrofit =
                retrofit.create(StartupServiceRetrofit::class.java)
    }
}
