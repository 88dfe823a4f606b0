/*
 * Declares the activity-notification endpoints: a count of new activities, the activity list, and
 * marking all of them or one of them as seen. Each call runs when its Single is subscribed.
 */
package uk.co.valroro.disciple.backend.service.activities

import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import uk.co.valroro.disciple.core.service.activities.dto.ActivitiesResponseDto
import uk.co.valroro.disciple.core.service.activities.dto.ActivitiesTotalCountDto

interface ActivitiesServiceRetrofit {
    companion object {
        fun create(retrofit: Retrofit): ActivitiesServiceRetrofit {
            return retrofit.create(ActivitiesServiceRetrofit::class.java)
        }
    }

    @GET("/api/v2/new_activities/total_count")
    fun getActivitiesTotalCount(): Single<ActivitiesTotalCountDto>

    @GET("/api/v2/activities")
    fun getNotificationActivities(): Single<ActivitiesResponseDto>

    @POST("/api/v2/new_activities/mark_as_seen")
    fun markActivitiesSeen(@Body dummy: Any?): Single<ResponseBody>

    @POST("/api/v2/activities/{activity-id}/mark_as_seen")
    fun markActivitySeen(@Path("activity-id") activityId: String, @Body dummy: Any?): Single<ResponseBody>
}
