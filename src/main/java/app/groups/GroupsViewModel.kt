/*
 * Exposes the group list as LiveData. resume subscribes to the repository's group list subject,
 * pause drops that subscription, and start asks the repository to reload.
 */
package app.groups

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.groups.friends.GroupRepository
import app.list.state.RecordsState
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import uk.co.valroro.disciple.core.repository.groups.model.entity.GroupListEntry

/**
 * The groups screen's list: the repository's group list while the screen is resumed.
 */
class GroupsViewModel(private val groupsRepository: GroupRepository) : ViewModel() {

    private val records = MutableLiveData<RecordsState<GroupListEntry>>()
    private var subscription: Disposable? = null

    fun records(): LiveData<RecordsState<GroupListEntry>> = records

    /**
     * The earlier subscription is disposed first, so repeated resumes never leave two
     * subscriptions feeding records.
     */
    fun resume() {
        subscription?.dispose()
        // Values are moved to the main thread because LiveData's value setter must be called
        // there.
        subscription = groupsRepository.getGroupListSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { records.value = it }
    }

    fun pause() {
        subscription?.dispose()
    }

    /** Loads the groups when none are cached yet. */
    fun start() {
        groupsRepository.reload()
    }
}
