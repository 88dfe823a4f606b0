/*
 * Declares the tracking calls, one using query parameters on a fixed path and one posting a DTO to
 * a URL the caller chooses.
 */
package uk.co.valroro.disciple.backend.service.analytics

import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url
import uk.co.valroro.disciple.core.service.analytics.dto.SendAnalyticsDataDto

interface AnalyticsServiceRetrofit {
    companion object {
        fun create(retrofit: Retrofit): AnalyticsServiceRetrofit = retrofit.create(
            AnalyticsServiceRetrofit::class.java
        )
    }

    /**
     * Each map entry becomes an extra query parameter after the three fixed ones. A key equal to a
     * fixed name repeats that parameter.
     */
    @POST("/api/v1/tracking/events")
    fun sendEventOld(
        @Query("event_type") eventType: String,
        @Query("resource_type") resourceType: String,
        @Query("resource_id") resourceId: String,
        @QueryMap metadata: Map<String, String>,
        @Body dummy: Any?
    ): Single<ResponseBody>

    /**
     * The target comes entirely from url, either absolute or resolved against the base URL, and
     * param is sent as the body.
     */
    @POST
    fun sendEvent(@Url url: String, @Body param: SendAnalyticsDataDto): Single<ResponseBody>
}
