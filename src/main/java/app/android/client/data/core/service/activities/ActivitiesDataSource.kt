/*
 * Each call returns a Single that yields one Result, holding either the success value or a
 * BasicError, so an answer from the server can fail as a value as well as through the stream.
 */
package app.android.client.data.core.service.activities

import app.resources.result.Result
import io.reactivex.Single
import okhttp3.ResponseBody
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.activities.dto.ActivitiesResponseDto
import uk.co.valroro.disciple.core.service.activities.dto.ActivitiesTotalCountDto

/**
 * The notification activities as the server gives them (ActivitiesRemoteSource), each answer
 * wrapped in a Result. One interface under many names: the app.resources.domain.service.activities,
 * app.platform.client.android.core.service.activities and app.disciple.client.data.core.service.activities
 * imports point here.
 */
interface ActivitiesDataSource {
    /**
     * Marking activities seen returns only the raw response body, so callers learn the outcome
     * from the Result and not from parsed content.
     */
    fun markAllActivitiesSeen(): Single<Result<BasicError, ResponseBody>>

    fun markActivitySeen(activityId: String): Single<Result<BasicError, ResponseBody>>

    /**
     * The total count comes as its own DTO, apart from the list that getNotificationActivities
     * returns.
     */
    fun getActivitiesTotalCount(): Single<Result<BasicError, ActivitiesTotalCountDto>>

    fun getNotificationActivities(): Single<Result<BasicError, ActivitiesResponseDto>>
}
