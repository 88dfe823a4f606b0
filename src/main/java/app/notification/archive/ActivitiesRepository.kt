/*
 * Declares the operations for loading notification activities and their total count, archiving one
 * activity or all of them, and controlling a settings prompt. Each remote call returns a single
 * Result that carries either a BasicError or a value.
 */
package app.notification.archive

import io.reactivex.Single
import app.resources.result.Result
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.activities.model.NotificationActivity

interface ActivitiesRepository {
    fun getNotificationActivities(): Single<Result<BasicError, List<NotificationActivity>>>

    fun getActivitiesTotalCount(): Single<Result<BasicError, Int>>

    fun shouldShowSettingsPrompt(): Boolean

    fun dismissSettingsPrompt()

    fun archiveActivity(activityId: String): Single<Result<BasicError, String>>

    fun archiveAll(): Single<Result<BasicError, Boolean>>
}
