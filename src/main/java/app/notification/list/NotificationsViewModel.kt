package app.notification.list

import android.util.Log
import app.list.state.RecordsState
import app.notification.archive.ActivitiesRepository
import f.q.c0
import f.q.u_2
import l.c.p.d
import uk.co.valroro.disciple.core.repository.activities.model.NotificationActivity

class NotificationsViewModel constructor(private val activitiesRepository: ActivitiesRepository) :
    c0() {

    val activities = u_2<RecordsState<NotificationActivity>>()

    val promptDismissed = u_2<Boolean>()

    val settingsRequired = u_2<Boolean>()

    fun markRead(activityId: String) {
        // The list reloads only after the archive call completes.
        activitiesRepository.archiveActivity(activityId).P(d { loadActivities() })
    }

    fun dismissPrompt() {
        // Dismissing the prompt archives every activity before promptDismissed is emitted.
        activitiesRepository.archiveAll().P(d {
            promptDismissed.l(true)
        })
    }

    fun requireSettings() {
        settingsRequired.l(true)
    }

    fun loadActivities() {
        activitiesRepository.notificationActivities.P(d { result ->
            result.fold({ error ->
                Log.e("ERROR", "exception: ${error.exception}")
                // Any load failure is reported as settings being required, not as an error state.
                settingsRequired.l(true)
            }, { records ->
                activities.l(RecordsState.Refreshing(records))
            })
        })
    }
}
