/*
 * Implements the activities repository by wrapping an ActivitiesDataSource and storing the
 * settings-prompt dismissal time in the default SharedPreferences. Each remote call is subscribed
 * to and observed on the RxJava io scheduler. The service's Result is then converted by a Function
 * object, and any thrown error is turned into a Result.Failure by a matching error mapper. As a
 * result, subscribers get a value rather than an onError signal. The count and archive-one error
 * mappers drop the Throwable and return a blank BasicError. The list and archive-all mappers build
 * the error from the Throwable through EitherErrors.
 */
package app.notification.archive

import android.app.Application
import android.preference.PreferenceManager
import app.list.EitherErrors
import app.resources.result.Result
import app.resources.result.unwrap
import app.notification.mapping.NotificationActivityMapper
import app.android.client.data.core.service.activities.ActivitiesDataSource
import java.util.concurrent.TimeUnit
import io.reactivex.Single
import io.reactivex.functions.Function
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.activities.model.NotificationActivity
import uk.co.valroro.disciple.core.service.activities.dto.ActivitiesResponseDto
import uk.co.valroro.disciple.core.service.activities.dto.ActivitiesTotalCountDto

class DefaultActivitiesRepository(app: Application, private val archiveService: ActivitiesDataSource) : ActivitiesRepository {

    /**
     * Shared with dismissSettingsPrompt and shouldShowSettingsPrompt; the key below is the only
     * entry this class reads or writes.
     */
    private val preferences = PreferenceManager.getDefaultSharedPreferences(app)
    private val settingsKey = "KEY_SETTINGS_DISMISSED"

    /**
     * Because the mapper runs before onErrorReturn, an exception thrown inside the mapper is also
     * turned into a Failure.
     */
    override fun getNotificationActivities(): Single<Result<BasicError, List <NotificationActivity>>>
            = archiveService.getNotificationActivities()
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .observeOn(io.reactivex.schedulers.Schedulers.io())
                            .map(NotificationActivitiesMapper)
                            .onErrorReturn(NotificationActivitiesErrorMapper)

    override fun getActivitiesTotalCount(): Single<Result<BasicError, Int>>
            = archiveService.getActivitiesTotalCount()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .map(ActivitiesCountMapper)
                .onErrorReturn(ActivitiesCountErrorMapper)

    /**
     * Stores the current wall-clock time in milliseconds. commit() writes the value synchronously
     * before returning, so an immediate call to shouldShowSettingsPrompt sees the new time.
     */
    override fun dismissSettingsPrompt() {
        preferences.edit().putLong(settingsKey, System.currentTimeMillis()).commit()
    }

    override fun shouldShowSettingsPrompt(): Boolean {
        // If the prompt has never been dismissed, it is shown.
        if(!preferences.contains(settingsKey)) return true
        val dismissedAt = preferences.getLong(settingsKey, 0)
        val now = System.currentTimeMillis()
        // elapsed is in milliseconds. A dismissal 8 days ago gives 691,200,000, which is greater
        // than 7 × 86,400,000 = 604,800,000, so the prompt shows. A dismissal exactly 7 days ago
        // gives an equal value and returns false.
        val elapsed = now - dismissedAt

        // Prompt again once more than a week has passed since it was dismissed
        return elapsed > TimeUnit.DAYS.toMillis(7)
    }

    /**
     * On success, the result carries the given activityId rather than the service's payload, so
     * the caller can tell which activity was archived.
     */
    override fun archiveActivity(activityId: String): Single<Result<BasicError, String>> {
        return archiveService
                    .markActivitySeen(activityId)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.schedulers.Schedulers.io())
                    .map(ArchiveActivityMapper(activityId))
                    .onErrorReturn(ArchiveActivityErrorMapper)
    }

    override fun archiveAll(): Single<Result<BasicError, Boolean>> {
        return archiveService
                .markAllActivitiesSeen()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .map(ArchiveAllMapper)
                .onErrorReturn(ArchiveAllErrorMapper)
    }

    /**
     * A Failure result from the service is passed through; any other result becomes Success(true).
     */
    object ArchiveAllMapper: Function<Result<BasicError, Any>, Result<BasicError, Boolean>> {
        /**
         * The cast only changes the success type parameter, which is erased at runtime, so the
         * same Failure instance is passed on unchanged.
         */
        @Suppress("UNCHECKED_CAST")
        override fun apply(it: Result<BasicError, Any>): Result<BasicError, Boolean> =
                if (it is Result.Failure) it as Result<BasicError, Boolean> else Result.Success(true)
    }

    /**
     * Builds the BasicError from the Throwable through EitherErrors, unlike the count and
     * archive-one error mappers.
     */
    object ArchiveAllErrorMapper: Function<Throwable, Result<BasicError, Boolean>> {
        override fun apply(it: Throwable): Result<BasicError, Boolean> = Result.Failure(EitherErrors.fromThrowable(it))
    }


    /**
     * Created fresh for each archiveActivity call so that it captures the id being archived.
     */
    class ArchiveActivityMapper (private val activityId: String): Function<Result<BasicError, Any>, Result<BasicError, String>> {
        @Suppress("UNCHECKED_CAST")
        override fun apply(it: Result<BasicError, Any>): Result<BasicError, String> =
                if (it is Result.Failure) it as Result<BasicError, String> else Result.Success(activityId)
    }

    /**
     * Discards the Throwable and reports a blank BasicError.
     */
    object ArchiveActivityErrorMapper: Function<Throwable, Result<BasicError, String>> {
        override fun apply(it: Throwable): Result<BasicError, String> = Result.Failure(BasicError())
    }

    object ActivitiesCountMapper: Function<Result<BasicError,ActivitiesTotalCountDto>, Result<BasicError,Int>> {
        override fun apply(it: Result<BasicError, ActivitiesTotalCountDto>): Result<BasicError, Int> {
            // Assumes the service result unwraps to a DTO. If unwrap() yields null, the !! throws,
            // and RxJava routes that throw to ActivitiesCountErrorMapper, so the caller still
            // receives a Failure.
            return Result.Success(it.unwrap()!!.totalCount)
        }
    }

    object ActivitiesCountErrorMapper: Function<Throwable, Result<BasicError, Int>> {
        override fun apply(it: Throwable): Result<BasicError, Int> = Result.Failure(BasicError())
    }

    object NotificationActivitiesMapper: Function<Result<BasicError, ActivitiesResponseDto>, Result<BasicError, List<NotificationActivity>>> {
        override fun apply(it: Result<BasicError, ActivitiesResponseDto>): Result<BasicError, List <NotificationActivity>> {
            // Delegates the whole response to NotificationActivityMapper. As with the count
            // mapper, a null unwrap result throws here and reaches
            // NotificationActivitiesErrorMapper as an error.
            return Result.Success(NotificationActivityMapper.mapActivities(it.unwrap()!!))
        }
    }

    /**
     * Turns a network or mapping exception into a Failure whose BasicError is derived from the
     * Throwable through EitherErrors.
     */
    object NotificationActivitiesErrorMapper : Function<Throwable, Result<BasicError, List<NotificationActivity>>> {
        override fun apply(it: Throwable): Result<BasicError, List<NotificationActivity>> = Result.Failure(EitherErrors.fromThrowable(it))
    }

}
