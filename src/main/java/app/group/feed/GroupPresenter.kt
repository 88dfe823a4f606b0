/*
 * Builds the new-members cards shown in a feed. When the group highlights new members, or is an
 * activity feed with the app feature enabled, it fetches members from the group repository and
 * publishes a card item through groupNewMembers or appNewMembers. Clicks on a card go through one
 * shared listener that records analytics. That listener then sends view-all requests on
 * actionSubject and passes avatar taps to the wall listener.
 */
package app.group.feed

import androidx.lifecycle.MutableLiveData
import app.analytics.events.AnalyticsEvents
import app.analytics.events.AnalyticsEvents.FeedType2
import app.analytics.events.AnalyticsEvents.ListSection
import app.groups.friends.GroupRepository
import app.wall.feed.FeedItem
import app.avatar.AvatarController
import app.feed.post.WallListener
import app.wall.members.MembersActionListener
import app.wall.members.MembersWidgetVm
import app.wall.members.OpenMembersData
import app.wall.members.toMembers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import uk.co.valroro.disciple.core.kernel.model.entity.Group
import uk.co.valroro.disciple.core.repository.app.AppRepository
import uk.co.valroro.domain.members.MembersFragment

/**
 * Presenter for members observation
 */
class GroupPresenter(
    val groupKey: String,
    private val groupsRepository: GroupRepository,
    private val appRepository: AppRepository,
    val feedController: WallListener,
    val postTracker: AnalyticsEvents,
    private var currentGroup: Group?
) {
    /**
     * Receives null when the fetch fails; an empty result posts nothing, so the previous value
     * stays.
     */
    val groupNewMembers = MutableLiveData<FeedItem>()
    val appNewMembers = MutableLiveData<FeedItem>()
    /**
     * Emits the data of each view-all click for subscribers to act on.
     */
    val actionSubject: PublishSubject<OpenMembersData> = PublishSubject.create()

    private val itemListener = object : MembersActionListener {
        override fun onOpenMembers(data: OpenMembersData) {
            // currentGroup is read at click time, so the analytics type follows the latest
            // updateGroup call.
            val feedType = if (currentGroup?.isActivityFeed == true) FeedType2.ACTIVITY_FEED else FeedType2.GROUP
            postTracker.trackNewMembersViewAllClick(feedType, ListSection.FEED)
            actionSubject.onNext(data)
        }

        override fun onAvatarClicked(avatarWidgetVm: AvatarController) {
            val feedType = if (currentGroup?.isActivityFeed == true) FeedType2.ACTIVITY_FEED else FeedType2.GROUP
            postTracker.trackNewMembersAvatarClick(feedType, ListSection.FEED)
            feedController.onWallItemEvent(avatarWidgetVm)
        }
    }

    /**
     * Each card has its own widget; all of them share the same listener and use groupKey as their
     * id.
     */
    private val groupMembersAdapter: MembersWidgetVm = MembersWidgetVm(listener = itemListener, id = groupKey, groupKey = groupKey)
    private val appMembersAdapter: MembersWidgetVm = MembersWidgetVm(listener = itemListener, id = groupKey, groupKey = groupKey)
    private val allMembersAdapter: MembersWidgetVm = MembersWidgetVm(listener = itemListener, id = groupKey, groupKey = groupKey)

    /**
     * This block runs after the properties above are initialized; if it were moved above them,
     * updateGroup would run while the listener and adapters are still null.
     */
    init {
        updateGroup(currentGroup)
    }

    fun updateGroup(currentGroup: Group?) {
        this.currentGroup = currentGroup

        // Each call starts a fresh fetch, so calling updateGroup repeatedly reissues the requests
        // and may post a card more than once.
        if (currentGroup?.highlightNewMembers == true) {
            // Fetch Group feed members
            groupsRepository.getGroupNewMembers(groupKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { result ->
                    result.fold(
                        ifLeft = { groupNewMembers.postValue(null) },
                        ifRight = { list ->
                            val members = list.toMembers(key = groupKey, type = MembersFragment.MemberType.GROUP_NEW)
                            if (members.isNotEmpty()) {
                                // The same widget is refilled on every success, and posting a new
                                // card item that wraps it signals the change.
                                groupMembersAdapter.showNewGroupMembers(groupKey, members, list.totalCount)
                                groupNewMembers.postValue(FeedItem.MembersCardItem(groupMembersAdapter))
                            }
                        }
                    )
                }
        }

        // Fetch Activity feed new Members if this feature is enabled
        if (currentGroup?.isActivityFeed == true && appRepository.appFeatures().areNewMembersInActivityFeedEnabled()) {
            // Requested only for activity feeds with the feature enabled, and these members are
            // mapped with a null key.
            groupsRepository.getAppNewMembers()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { result ->
                        result.fold(
                            ifLeft = { appNewMembers.postValue(null) },
                            ifRight = {  list ->
                                val members = list.toMembers(key = null, type = MembersFragment.MemberType.APP_NEW)
                                if (members.isNotEmpty()) {
                                    appMembersAdapter.showNewAppMembers(members, list.totalCount)
                                    appNewMembers.postValue(FeedItem.MembersCardItem(appMembersAdapter))
                                }
                            }
                        )
                    }
        }
    }

}
