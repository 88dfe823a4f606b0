package app.activities

import app.resources.result.Result
import app.resources.domain.service.activities.ActivitiesDataSource
import l.c.g_2
import l.c.p.f_2
import p.g0
import uk.co.valroro.disciple.backend.service.activities.ActivitiesServiceRetrofit
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.activities.dto.ActivitiesResponseDto
import uk.co.valroro.disciple.core.service.activities.dto.ActivitiesTotalCountDto

/**
 * Adapts the activities Retrofit service to ActivitiesDataSource by wrapping each successful
 * response body in Result.Success.
 */
class ActivitiesRemoteSource(private val retrofit: ActivitiesServiceRetrofit) : ActivitiesDataSource {

    /**
     * Passes an empty string as the second argument to markActivitiesSeen; callers cannot supply
     * it.
     */
    override fun markAllActivitiesSeen(): g_2<Result<BasicError, g0>> {
        return retrofit.markActivitiesSeen("").F(MarkAllSeenMapper)
    }

    /**
     * activityId is forwarded unchanged, followed by an empty string as the trailing argument.
     */
    override fun markActivitySeen(activityId: String): g_2<Result<BasicError, g0>> {
        return retrofit.markActivitySeen(activityId, "").F(MarkActivitySeenMapper)
    }

    /**
     * No error mapper is chained, so a failed request reaches the subscriber as an error rather
     * than as Result.Failure.
     */
    override fun getActivitiesTotalCount(): g_2<Result<BasicError, ActivitiesTotalCountDto>> {
        return retrofit.getActivitiesTotalCount().F(TotalCountMapper)
    }

    override fun getNotificationActivities(): g_2<Result<BasicError, ActivitiesResponseDto>> {
        return retrofit.getNotificationActivities()
                .F(NotificationActivitiesMapper)
    }

    /**
     * Each mapper here only wraps its input in Result.Success; none of them can produce a Failure.
     */
    object TotalCountMapper : f_2<ActivitiesTotalCountDto, Result<BasicError, ActivitiesTotalCountDto>> {
        override fun apply(it: ActivitiesTotalCountDto): Result<BasicError, ActivitiesTotalCountDto> {
            return Result.Success(it)
        }
    }

    object NotificationActivitiesMapper : f_2<ActivitiesResponseDto, Result<BasicError, ActivitiesResponseDto>> {
        override fun apply(it: ActivitiesResponseDto): Result<BasicError, ActivitiesResponseDto> {
            return Result.Success(it)
        }
    }

    /**
     * The two g0 mappers are identical but kept as separate objects, one per endpoint.
     */
    object MarkAllSeenMapper : f_2<g0, Result<BasicError, g0>> {
        override fun apply(it: g0): Result<BasicError, g0> {
            return Result.Success(it)
        }
    }

    object MarkActivitySeenMapper : f_2<g0, Result<BasicError, g0>> {
        override fun apply(it: g0): Result<BasicError, g0> {
            return Result.Success(it)
        }
    }
}
