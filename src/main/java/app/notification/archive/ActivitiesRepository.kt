package app.notification.archive

import app.resources.result.Result
import l.c.g_2
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.activities.model.NotificationActivity

/**
 * Reads and archives notification activities and tracks when the settings prompt was dismissed.
 * Streamed calls report failures as a Result instead of an error.
 */
interface ActivitiesRepository {
    fun getNotificationActivities(): g_2<Result<BasicError, List<NotificationActivity>>>

    fun getActivitiesTotalCount(): g_2<Result<BasicError, Int>>

    /**
     * Synchronous, because it reads local state only.
     */
    fun shouldShowSettingsPrompt(): Boolean

    fun dismissSettingsPrompt()

    fun archiveActivity(activityId: String): g_2<Result<BasicError, String>>

    fun archiveAll(): g_2<Result<BasicError, Boolean>>
}
