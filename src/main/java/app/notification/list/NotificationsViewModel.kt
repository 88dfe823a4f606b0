/*
 * Keeps the notification screen's state in LiveData, filled from the activities repository's Rx
 * streams. A load posts the records as Refreshing. A failed load logs the error and flags that
 * settings are required. Archiving one activity triggers a reload, and archiving all of them marks
 * the prompt dismissed.
 */
package app.notification.list

import android.util.Log
import app.list.state.RecordsState
import app.notification.archive.ActivitiesRepository
import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import io.reactivex.functions.Consumer
import uk.co.valroro.disciple.core.repository.activities.model.NotificationActivity

class NotificationsViewModel constructor(private val activitiesRepository: ActivitiesRepository) :
    ViewModel() {

    val activities = MutableLiveData<RecordsState<NotificationActivity>>()

    val promptDismissed = MutableLiveData<Boolean>()

    val settingsRequired = MutableLiveData<Boolean>()

    fun markRead(activityId: String) {
        // The list reloads only after the archive call emits.
        activitiesRepository.archiveActivity(activityId).subscribe(Consumer { loadActivities() })
    }

    fun dismissPrompt() {
        activitiesRepository.archiveAll().subscribe(Consumer {
            promptDismissed.postValue(true)
        })
    }

    fun requireSettings() {
        settingsRequired.postValue(true)
    }

    fun loadActivities() {
        activitiesRepository.getNotificationActivities().subscribe(Consumer { result ->
            result.fold({ error ->
                Log.e("ERROR", "exception: ${error.exception}")
                // A failed load raises the same signal as requireSettings.
                settingsRequired.postValue(true)
            }, { records ->
                activities.postValue(RecordsState.Refreshing(records))
            })
        })
    }
}
