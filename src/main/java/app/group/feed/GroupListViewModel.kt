/*
 * Supplies a horizontal groups list to a group feed and turns taps on that list into navigation
 * signals. The constructor subscribes to the repository's group list, then requests a refresh.
 * Each list is stored and, while the current group is joined, posted as a feed item wired to
 * itemListener. Taps go through handleEntry to immersiveSubject, searchSubject or the feed
 * controller's subject.
 */
package app.group.feed

import app.list.state.RecordsState
import account.auth.RealtimeNotifier
import app.groups.friends.GroupRepository
import app.inject.contact.WallWidgetHandler
import app.wall.feed.FeedItem
import app.groups.horizontal.HorizontalGroupClickListener
import app.groups.horizontal.HorizontalGroupListViewModel
import app.groups.horizontal.item.GroupItemViewModel
import androidx.lifecycle.MutableLiveData
import io.reactivex.subjects.PublishSubject
import uk.co.valroro.disciple.core.kernel.model.entity.Group
import uk.co.valroro.disciple.core.kernel.model.value.LayoutType
import uk.co.valroro.disciple.core.repository.groups.model.entity.GroupListEntry

class GroupListViewModel(
    private val groupsRepository: GroupRepository,
    var group: Group?,
    private val feedController: WallWidgetHandler,
    private val accountNotificationsRepository: RealtimeNotifier
) {

    private var groups = emptyList<GroupListEntry>()
    private val subscriptions = io.reactivex.disposables.CompositeDisposable()
    val state = MutableLiveData<FeedItem>()
    val immersiveSubject = PublishSubject.create<String>()

    val searchSubject = PublishSubject.create<String>()

    private val itemListener = object : HorizontalGroupClickListener {
        override fun onGroupClicked(list: HorizontalGroupListViewModel, item: GroupItemViewModel) {
            // An item with no entry value is ignored.
            item.entryLiveData.value?.let {
                handleEntry(it)
            }
        }
    }

    init {
        subscriptions.addAll(groupsRepository.getGroupListSubject()
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe { state: RecordsState<GroupListEntry> ->
                groups = state.records
                if (group?.isJoined == true) {
                    // The lambda parameter is also named state, hence the qualified name; for an
                    // unjoined group the list is only stored.
                    this@GroupListViewModel.state.postValue(FeedItem.HorizontalGroupItem(HorizontalGroupListViewModel(groups, itemListener)))
                }
            }
        )

        // Runs once at construction whether or not the group is joined, unlike refreshGroups.
        groupsRepository.refresh()
    }

    private fun handleEntry(entry: GroupListEntry) {
        when (entry) {
            is GroupListEntry.GroupItem -> {
                val key = entry.group.key
                // An entry without a key is ignored, including the unread count reset.
                if (key != null) {
                    if (entry.group.layout == LayoutType.IMMERSIVE) {
                        immersiveSubject.onNext(key)
                    } else {
                        feedController.getDeletedPostIdSubject().onNext(key)
                    }
                    accountNotificationsRepository.resetUnreadCount(entry.group.key ?: "")
                }
            }
            is GroupListEntry.GroupFooter -> {
                // Entry types other than these two fall through with no effect.
                searchSubject.onNext("OPEN SEARCH")
            }
        }
    }

    fun refreshGroups() {
        if (group?.isJoined == true) groupsRepository.refresh()
    }

    /**
     * Ends the groups list subscription; the owning screen model calls it when it is cleared.
     */
    fun dispose() {
        // Once disposed, the composite disposes anything added to it later at once.
        subscriptions.dispose()
    }
}
