/*
 * Loads a group through the group repository and publishes it, its highlighted admins and new
 * members, and its member list as LiveData for a screen to observe. loadGroup is the entry point:
 * on success it posts the group, starts the two highlight loads, and loads the member list when
 * allowed, while any failure sets finished. Join, leave and cancel-request actions each post a
 * result value or call markFinished. headerListener is given to both members widgets so their
 * clicks are tracked and forwarded through avatarUsername and headerData.
 */
package app.group.members

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.analytics.events.AnalyticsEvents
import app.avatar.AvatarController
import app.groups.friends.GroupRepository
import app.list.state.RecordsState
import app.members.presenter.MembersRepository
import app.wall.members.MembersActionListener
import app.wall.members.MembersWidgetVm
import app.wall.members.OpenMembersData
import app.wall.members.toMembers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import uk.co.valroro.disciple.core.kernel.model.entity.Group
import uk.co.valroro.disciple.core.kernel.model.value.MembershipType
import uk.co.valroro.disciple.core.kernel.model.value.UserMembership
import uk.co.valroro.disciple.core.repository.members.model.entity.MemberListEntry
import uk.co.valroro.domain.members.MembersFragment

@SuppressLint("CheckResult")
class GroupMembershipViewModel(
        private val membersRepository: MembersRepository,
        val groupsRepository: GroupRepository,
        val postTracker: AnalyticsEvents
) : ViewModel() {

    /**
     * Filled by loadMemberList from every state the members repository emits.
     */
    val memberList: MutableLiveData<RecordsState<MemberListEntry>> = MutableLiveData()

    val group: MutableLiveData<Group> = MutableLiveData()

    /**
     * Receives the group key once its membership request has been cancelled.
     */
    val membershipRequestKey: MutableLiveData<String> = MutableLiveData()

    val joinedGroup: MutableLiveData<Group> = MutableLiveData()

    val leftGroupKey: MutableLiveData<String> = MutableLiveData()

    /**
     * Only ever set to true, by markFinished, which every failure branch here calls.
     */
    val finished: MutableLiveData<Boolean> = MutableLiveData()

    val adminMembers: MutableLiveData<MembersWidgetVm> = MutableLiveData()

    val newMembers: MutableLiveData<MembersWidgetVm> = MutableLiveData()

    val avatarUsername: MutableLiveData<String> = MutableLiveData()

    val headerData: MutableLiveData<OpenMembersData> = MutableLiveData()

    /**
     * Shared by the admin and new-member widgets, so clicks in either are tracked as admin clicks
     * in the MORE_INFO section.
     */
    private val headerListener = object : MembersActionListener {

        override fun onAvatarClicked(avatarWidgetVm: AvatarController) {
            postTracker.trackGroupAdminAvatarClick(
                    AnalyticsEvents.FeedType2.GROUP, AnalyticsEvents.ListSection.MORE_INFO)
            avatarUsername.value = avatarWidgetVm.userId
        }

        override fun onOpenMembers(data: OpenMembersData) {
            postTracker.trackGroupAdminViewAllClick(
                    AnalyticsEvents.FeedType2.GROUP, AnalyticsEvents.ListSection.MORE_INFO)
            headerData.value = data
        }
    }

    fun loadGroup(groupKey: String) {
        // The first fold branch handles failure and the second the loaded group.
        groupsRepository.getGroup(groupKey).subscribe { result ->
            result.fold(
                    {
                        markFinished()
                    },
                    {
                        // This callback has no observeOn, so postValue is used instead of
                        // assigning value.
                        group.postValue(it)
                        triggerAdminMembersLoad(it)
                        triggerNewMembersLoad(it)

                        // The member list is only loaded for non-private groups or for members
                        if (it.membershipType != MembershipType.PRIVATE || it.userMembership == UserMembership.MEMBER) {
                            // For example, a PRIVATE group viewed by a user whose membership is
                            // not MEMBER skips this load, and memberList stays unset.
                            loadMemberList(it.key!!)
                        }
                    })
        }
    }

    private fun triggerAdminMembersLoad(group: Group) {
        // When highlighting is off, no request is made and adminMembers keeps its earlier value.
        if (!group.highlightAdmins)
            return

        val groupKey = group.key!!

        // Fetches on the io scheduler and delivers on the main thread, which lets the callback
        // assign value directly.
        groupsRepository.getGroupAdminMembers(groupKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    // A failed admin fetch is ignored and does not call markFinished.
                    it.fold({}, {
                        val items = it.toMembers(groupKey, MembersFragment.MemberType.ADMINS)
                        // An empty result leaves adminMembers unchanged, so no admin widget is
                        // published.
                        if (items.isNotEmpty()) {
                            adminMembers.value = MembersWidgetVm(listener = headerListener, groupKey = groupKey)
                                    .apply { showAdmins(groupKey, items, it.totalCount) }
                        }
                    })
                })
    }

    private fun triggerNewMembersLoad(group: Group) {
        // Same pattern as the admin load, driven by highlightNewMembers.
        if (!group.highlightNewMembers)
            return

        val groupKey = group.key!!

        groupsRepository.getGroupNewMembers(groupKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    it.fold({},{
                        val items = it.toMembers(groupKey, MembersFragment.MemberType.GROUP_NEW)

                        // An empty result leaves newMembers unchanged.
                        if (items.isNotEmpty()){
                            newMembers.value = MembersWidgetVm(listener = headerListener, groupKey = groupKey)
                                    .apply { showNewGroupMembers(groupKey, items, it.totalCount) }
                        }
                    })
                })
    }

    fun loadMemberList(groupKey: String) {
        // Subscribing before loadMembers lets memberList receive the states this load produces;
        // each call adds another subscription.
        membersRepository.state().subscribe { memberList.postValue(it) }
        membersRepository.loadMembers(groupKey)
    }

    fun joinGroup(groupKey: String) {
        membersRepository.joinGroup(groupKey, "").subscribe { result ->
            result.fold(
                    { markFinished() },
                    { joinedGroup.postValue(it) })
        }
    }

    fun leaveGroup(groupKey: String) {
        membersRepository.leaveGroup(groupKey).subscribe { result ->
            result.fold(
                    { markFinished() },
                    {
                        // The groups repository is refreshed before leftGroupKey is posted.
                        groupsRepository.refresh()
                        leftGroupKey.postValue(groupKey)
                    })
        }
    }

    fun cancelMembershipRequest(groupKey: String) {
        membersRepository.cancelMembershipRequest(groupKey).subscribe { result ->
            result.fold(
                    { markFinished() },
                    { membershipRequestKey.postValue(groupKey) })
        }
    }

    /**
     * Uses postValue so it can be called from callbacks that are not on the main thread.
     */
    fun markFinished() { finished.postValue(true) }
}
