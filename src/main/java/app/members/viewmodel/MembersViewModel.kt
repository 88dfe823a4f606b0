/*
 * Exposes the member list, a selected-user event and an updated member as LiveData, and forwards
 * user actions to the repositories. init wires three subscriptions into disposables. The members
 * repository state and the group friends subject both write membersLiveData, so whichever emits
 * last is shown. Each GroupIdEvent on the bus reloads the members of that group. onCleared
 * disposes these subscriptions.
 */
package app.members.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.bus.Event
import app.bus.GroupIdEvent
import app.bus.RxBus as EventBus
import app.friendrequests.impl.FriendRequestsRepository
import app.groups.friends.GroupRepository
import app.list.state.RecordsState
import app.members.presenter.MembersRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.disciple.core.kernel.model.value.Relationship
import uk.co.valroro.disciple.core.repository.members.model.entity.MemberListEntry

class MembersViewModel(
        private val groupsRepository: GroupRepository,
        val membersRepository: MembersRepository,
        private val friendRequestsRepository: FriendRequestsRepository
) : ViewModel() {

    val membersLiveData = MutableLiveData<RecordsState<MemberListEntry>>()
    val friendRequestsLiveData = MutableLiveData<Event<Friend>>()
    val selectedMemberLiveData = MutableLiveData<MemberListEntry>()
    val disposables = CompositeDisposable()

    init {
        // trampoline runs the work on whichever thread emits, so postValue is used because it is
        // allowed from any thread; values posted in quick succession may collapse to the last one.
        disposables.add(membersRepository.state().subscribeOn(Schedulers.trampoline()).observeOn(Schedulers.trampoline()).subscribe {
            membersLiveData.postValue(it)
        })

        // Every friends state becomes a Refreshing list with each friend wrapped as a Member:
        // three friends give Refreshing of three Member entries.
        disposables.add(groupsRepository.getFriendsSubject().subscribeOn(Schedulers.trampoline()).observeOn(Schedulers.trampoline()).subscribe { friendsLoadingState ->
            membersLiveData.postValue(RecordsState.Refreshing(friendsLoadingState.records.map { MemberListEntry.Member(it) }))
        })

        disposables.add(EventBus.listen(GroupIdEvent::class.java).subscribe {
            membersRepository.loadMembers(it.id)
        })
    }

    fun loadGroupNewMembers(groupId: String) {
      groupsRepository.getGroupNewMembers(groupId)
          .subscribeOn(Schedulers.trampoline())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(GroupNewMembersIgnorer)
    }

    /**
     * Starts loading the event's members through the repository.
     */
    fun clearEventMembers(eventId: String) {
        membersRepository.loadEventMembers(eventId)
    }

    fun loadGroupAdminMembers(groupId: String) {
        groupsRepository.getGroupAdminMembers(groupId)
            .subscribeOn(Schedulers.trampoline())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(GroupAdminMembersIgnorer)
    }

    fun loadAppNewMembers() {
      groupsRepository.getAppNewMembers()
          .subscribeOn(Schedulers.trampoline())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(AppNewMembersIgnorer)
    }

    /**
     * Headers and any other entry kinds post nothing; setting value requires the main thread.
     */
    fun selectMember(element: MemberListEntry) {
        if (element is MemberListEntry.Member) {
            friendRequestsLiveData.value = Event(element.participant2)
        } else if (element is MemberListEntry.MemberRequest) {
            friendRequestsLiveData.value = Event(element.groupMembershipRequest.user)
        }
    }

    /**
     * Approves element's membership request in the group.
     */
    fun updateMember(groupId: String, element: MemberListEntry) {
        membersRepository.approveMembershipRequest(groupId, element)
    }

    /**
     * Declines element's membership request in the group.
     */
    fun removeMember(groupId: String, element: MemberListEntry) {
        membersRepository.declineMembershipRequest(groupId, element)
    }

    /**
     * Reloads the group's membership requests.
     */
    fun unblockMember(groupId: String) {
        membersRepository.loadMembershipRequests(groupId)
    }

    fun loadPostMembers(postId: String) {
        membersRepository.loadPostLikedMembers(postId)
    }

    fun refreshMembers() {
        membersRepository.loadNextMembersPage()
    }

    fun loadMembers(groupId: String) {
        membersRepository.loadMembers(groupId)
    }

    public override fun onCleared() {
        disposables.clear()
    }

    fun rejectMember(groupId: String) {
        // Calls loadGroupMembers, not loadMembers, for this group.
        membersRepository.loadGroupMembers(groupId)
    }

  fun removeFriend(element: MemberListEntry) {
    if (element is MemberListEntry.Member) {
      // observeOn the main thread is needed because selectedMemberLiveData.value may only be set
      // there; the Friend is changed in place before the entry is published, and entries other
      // than Member are ignored.
      friendRequestsRepository.removeFriendRequest(element.participant2.id.toLong()).subscribeOn(Schedulers.trampoline()).observeOn(AndroidSchedulers.mainThread()).subscribe { _ ->
        element.participant2.relationship = Relationship.NO_RELATION
        selectedMemberLiveData.value = element
      }
    }
  }
}
