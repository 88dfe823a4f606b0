/*
 * Adapts the activities Retrofit service to ActivitiesDataSource. Each of the four methods makes
 * one service call and maps the emitted value into Result.Success through a stateless singleton
 * mapper object. None of them adds onErrorReturn, so a failing call reaches the subscriber as an
 * error of the Single and never as Result.Failure. The mapper objects hold no state, so one
 * instance serves every call.
 */
package app.activities

import app.resources.result.Result
import app.android.client.data.core.service.activities.ActivitiesDataSource
import io.reactivex.Single
import io.reactivex.functions.Function
import okhttp3.ResponseBody
import uk.co.valroro.disciple.backend.service.activities.ActivitiesServiceRetrofit
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.activities.dto.ActivitiesResponseDto
import uk.co.valroro.disciple.core.service.activities.dto.ActivitiesTotalCountDto

class ActivitiesRemoteSource(private val retrofit: ActivitiesServiceRetrofit) : ActivitiesDataSource {

    override fun markAllActivitiesSeen(): Single<Result<BasicError, ResponseBody>> {
        // The response body passes through unchanged inside the Success, and nothing here reads
        // it.
        return retrofit.markActivitiesSeen("").map(MarkAllSeenMapper)
    }

    override fun markActivitySeen(activityId: String): Single<Result<BasicError, ResponseBody>> {
        return retrofit.markActivitySeen(activityId, "").map(MarkActivitySeenMapper)
    }

    override fun getActivitiesTotalCount(): Single<Result<BasicError, ActivitiesTotalCountDto>> {
        return retrofit.getActivitiesTotalCount().map(TotalCountMapper)
    }

    override fun getNotificationActivities(): Single<Result<BasicError, ActivitiesResponseDto>> {
        return retrofit.getNotificationActivities()
                .map(NotificationActivitiesMapper)
    }

    /**
     * This is an identity wrap: the DTO reaches the caller exactly as the service emitted it, and
     * nothing is checked before it is reported as success.
     */
    object TotalCountMapper : Function<ActivitiesTotalCountDto, Result<BasicError, ActivitiesTotalCountDto>> {
        override fun apply(it: ActivitiesTotalCountDto): Result<BasicError, ActivitiesTotalCountDto> {
            return Result.Success(it)
        }
    }

    object NotificationActivitiesMapper : Function<ActivitiesResponseDto, Result<BasicError, ActivitiesResponseDto>> {
        override fun apply(it: ActivitiesResponseDto): Result<BasicError, ActivitiesResponseDto> {
            return Result.Success(it)
        }
    }

    object MarkAllSeenMapper : Function<ResponseBody, Result<BasicError, ResponseBody>> {
        override fun apply(it: ResponseBody): Result<BasicError, ResponseBody> {
            return Result.Success(it)
        }
    }

    /**
     * It behaves the same as MarkAllSeenMapper.
     */
    object MarkActivitySeenMapper : Function<ResponseBody, Result<BasicError, ResponseBody>> {
        override fun apply(it: ResponseBody): Result<BasicError, ResponseBody> {
            return Result.Success(it)
        }
    }
}
