package app.members.presenter

import android.annotation.SuppressLint
import app.inapp.event.InAppEvent
import app.inapp.event.InAppEventBus
import app.inapp.event.MemberEventType
import app.list.state.DefaultListState
import app.list.state.RecordsState
import app.groups.friends.GroupDtoMapper.Companion as ParticipantMapper
import app.resources.result.Result
import app.resources.result.unwrap
import app.resources.core.service.members.GroupMembersService
import io.reactivex.Single
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.disciple.core.kernel.model.entity.Group
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.members.model.entity.GroupMembershipRequest
import uk.co.valroro.disciple.core.repository.members.model.entity.MemberListEntry
import uk.co.valroro.disciple.core.service.members.dto.GroupJoinRequestDto
import uk.co.valroro.disciple.core.service.groups.dto.GroupMembershipRequestsResponseDto as GroupMembershipRequestResponseDto

@SuppressLint("CheckResult")
internal class GroupMembersPresenter(
    private val membersService: GroupMembersService,
    discipleEventBus: InAppEventBus
) : MembersRepository {

    private var nextCursor: String? = null
    private val eventBus = discipleEventBus
    private val pager = DefaultListState<MemberListEntry>()
    private val friends = mutableListOf<Friend>()
    private val requests = mutableListOf<GroupMembershipRequest>()

    override fun state(): BehaviorSubject<RecordsState<MemberListEntry>> {
        return pager.list
    }

    // Pages through membership requests while they have a next page, otherwise through members
    override fun loadMembers(groupId: String) {
        when {
            nextCursor == null -> loadNextMembersPage()
            else -> loadNextRequestsPage(groupId)
        }
    }

    override fun loadEventMembers(eventId: String) {
        membersService.getEventMembers(eventId)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .map {
                val response = it.unwrap()!!
                val participants = response.users.map(ParticipantMapper::toFriend)
                pager.name = response.meta.next
                Result.Right<BasicError, List<Friend>>(participants)
            }
            .onErrorReturn(EventMembersErrorMapper)
            .subscribe { it ->
                it.fold({
                    pager.emitError(-1, message = it.errorMessage, exception = it.exception)
                }, { response ->
                    friends.clear()
                    friends.addAll(response)
                    publishEntries()
                })
            }
    }

    override fun loadPostLikedMembers(postId: String) {
        membersService.getPostLikedMembers(postId)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .map {
                val response = it.unwrap()!!
                val participants = response.users.map(ParticipantMapper::toFriend)
                pager.name = response.meta.next
                Result.Right<BasicError, List<Friend>>(participants)
            }
            .onErrorReturn(PostLikedMembersErrorMapper)
            .subscribe { it ->
                it.fold({
                    pager.emitError(-1, message = it.errorMessage, exception = it.exception)
                }, { response ->
                    friends.clear()
                    friends.addAll(response)
                    publishEntries()
                })
            }
    }

    override fun cancelMembershipRequest(groupKey: String?): Single<Result<BasicError, Any>> {
        eventBus.publish(InAppEvent.MemberEvent(MemberEventType.CANCEL, groupKey))
        return membersService.cancelMembershipRequest(groupKey)
            .subscribeOn(Schedulers.io())
    }

    override fun loadMembershipRequests(groupKey: String) {
        membersService.getMembershipRequest(groupKey)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .map {
                val response = it.unwrap()!!
                val items = response.groupMembershipRequests
                    .map(ParticipantMapper::toGroupMembershipRequest)
                nextCursor = response.meta.next
                pager.name = nextCursor
                Result.Right<BasicError, List<GroupMembershipRequest>>(items)
            }
            .onErrorReturn(RequestsErrorMapper)
            .subscribe { it ->
                it.fold({
                    pager.emitError(-1, message = it.errorMessage, exception = it.exception)
                }, { response ->
                    requests.clear()
                    requests.addAll(response)
                    publishEntries()
                })
            }
    }

    override fun declineMembershipRequest(groupId: String, element: MemberListEntry) {
        when (element) {
            is MemberListEntry.MemberRequest -> membersService.declineMembershipRequest(
                groupId, element.groupMembershipRequest.user.id.toLong()
            )
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe { it ->
                    it.fold(DeclineErrorLogger) {
                        eventBus.publish(InAppEvent.MemberEvent(MemberEventType.DECLINE, groupId, element))
                        requests.removeAll { it.id == element.id }
                        publishEntries()
                    }
                }
            else -> Unit
        }
    }

    override fun updateMember(member: Friend) {
        friends.replaceAll { if (it.id == member.id) member else it }
        publishEntries()
    }

    override fun loadGroupMembers(groupKey: String) {
        membersService.getGroupMembers(groupKey)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .map {
                val response = it.unwrap()!!
                val participants = response.users.map(ParticipantMapper::toFriend)
                pager.name = response.meta.next
                Result.Right<BasicError, List<Friend>>(participants)
            }
            .onErrorReturn(GroupMembersErrorMapper)
            .subscribe { it ->
                it.fold({
                    pager.emitError(-1, message = it.errorMessage, exception = it.exception)
                }, { response ->
                    friends.clear()
                    friends.addAll(response)
                    publishEntries()
                })
            }
    }

    override fun loadNextMembersPage() {
        if (pager.list.getValue() is RecordsState.Cached) return

        pager.name?.let { requestCursor ->
            pager.clear()
            membersService.getNextGroupMembers(requestCursor)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map {
                    val response = it.unwrap()!!
                    val items = response.users.map(ParticipantMapper::toFriend)
                    pager.name = response.meta.next
                    Result.Right<BasicError, List<Friend>>(items)
                }
                .onErrorReturn(NextMembersErrorMapper)
                .subscribe { it ->
                    it.fold({
                        pager.emitError(-1, message = it.errorMessage, exception = it.exception)
                    }, { response ->
                        friends.addAll(response)
                        publishEntries()
                    })
                }
        }
    }

    override fun approveMembershipRequest(groupId: String, element: MemberListEntry) {
        when (element) {
            is MemberListEntry.MemberRequest -> membersService.approveMembershipRequest(
                groupId, element.groupMembershipRequest.user.id.toLong()
            )
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe { it ->
                    it.fold(ApproveErrorLogger) {
                        eventBus.publish(InAppEvent.MemberEvent(MemberEventType.ACCEPT, groupId, element))
                        requests.removeAll { it.id == element.id }
                        when (nextCursor) {
                            null -> loadGroupMembers(groupId)
                        }
                        loadRequests(groupId)
                    }
                }
            else -> Unit
        }
    }

    override fun joinGroup(groupKey: String?, body: Any): Single<Result<BasicError, Group>> {
        eventBus.publish(InAppEvent.MemberEvent(MemberEventType.JOIN, groupKey))
        return membersService.joinGroup(groupKey, body)
            .subscribeOn(Schedulers.io())
            .map(GroupJoinMapper)
    }

    override fun leaveGroup(groupKey: String?): Single<Result<BasicError, Any>> {
        eventBus.publish(InAppEvent.MemberEvent(MemberEventType.LEAVE, groupKey))
        return membersService.leaveGroup(groupKey)
            .subscribeOn(Schedulers.io())
    }

    private fun loadRequests(groupKey: String) {
        membersService.getMembershipRequest(groupKey)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .map(GroupRequestsMapper)
            .onErrorReturn(InitialRequestsErrorMapper)
            .subscribe { it ->
                it.fold({
                    pager.emitError(-1, message = it.errorMessage, exception = it.exception)
                }, { response ->
                    // Requests not listed yet go in front of the ones already listed
                    val ids = requests.map { it.id }
                    val temp = requests.toMutableList()
                    requests.clear()
                    response.filterNot { it.id in ids }.forEach(requests::add)
                    requests.addAll(temp)
                    publishEntries()
                })
            }
    }

    private fun loadNextRequestsPage(groupKey: String) {
        if (pager.list.getValue() is RecordsState.Cached) return

        pager.name?.let { requestCursor ->
            pager.clear()
            membersService.getNextGroupMembershipPage(requestCursor)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map {
                    val response = it.unwrap()!!
                    val items = response.groupMembershipRequests
                        .map(ParticipantMapper::toGroupMembershipRequest)
                    nextCursor = response.meta.next
                    pager.name = nextCursor
                    Result.Right<BasicError, List<GroupMembershipRequest>>(items)
                }
                .onErrorReturn(NextRequestsErrorMapper)
                .subscribe { it ->
                    it.fold({
                        pager.emitError(-1, message = it.errorMessage, exception = it.exception)
                    }, { response ->
                        requests.addAll(response)
                        when (nextCursor) {
                            null -> loadGroupMembers(groupKey)
                            else -> publishEntries()
                        }
                    })
                }
        }
    }

    private fun publishEntries() {
        val entries = mutableListOf<MemberListEntry>()
        when {
            requests.size > 0 -> {
                entries += MemberListEntry.RequestHeader()
                entries += requests.map { MemberListEntry.MemberRequest(it) }
            }
        }
        when {
            friends.size > 0 -> {
                entries += MemberListEntry.MembersHeader()
                entries += friends.map { MemberListEntry.Member(it) }
            }
        }
        pager.resetItems(entries)
    }

    private object RequestsErrorMapper : Function<Throwable, Result<BasicError, List<GroupMembershipRequest>>> {
        override fun apply(it: Throwable): Result<BasicError, List<GroupMembershipRequest>> {
            return Result.Failure(BasicError())
        }
    }

    private object NextRequestsErrorMapper : Function<Throwable, Result<BasicError, List<GroupMembershipRequest>>> {
        override fun apply(it: Throwable): Result<BasicError, List<GroupMembershipRequest>> {
            return Result.Failure(BasicError())
        }
    }

    private object InitialRequestsErrorMapper : Function<Throwable, Result<BasicError, List<GroupMembershipRequest>>> {
        override fun apply(it: Throwable): Result<BasicError, List<GroupMembershipRequest>> {
            return Result.Failure(BasicError())
        }
    }

    private object GroupMembersErrorMapper : Function<Throwable, Result<BasicError, List<Friend>>> {
        override fun apply(it: Throwable): Result<BasicError, List<Friend>> {
            return Result.Failure(BasicError())
        }
    }

    private object NextMembersErrorMapper : Function<Throwable, Result<BasicError, List<Friend>>> {
        override fun apply(it: Throwable): Result<BasicError, List<Friend>> {
            return Result.Failure(BasicError())
        }
    }

    private object EventMembersErrorMapper : Function<Throwable, Result<BasicError, List<Friend>>> {
        override fun apply(it: Throwable): Result<BasicError, List<Friend>> {
            return Result.Failure(BasicError())
        }
    }

    private object PostLikedMembersErrorMapper : Function<Throwable, Result<BasicError, List<Friend>>> {
        override fun apply(it: Throwable): Result<BasicError, List<Friend>> {
            return Result.Failure(BasicError())
        }
    }

    private object GroupJoinMapper : Function<Result<BasicError, GroupJoinRequestDto>, Result<BasicError, Group>> {
        override fun apply(it: Result<BasicError, GroupJoinRequestDto>): Result<BasicError, Group> {
            val response = it.unwrap()!!
            val dto = response.groupMembershipRequest?.group ?: response.groupMembership
            val group = ParticipantMapper.toGroup(dto!!)
            return Result.Success(group)
        }
    }

    private object GroupRequestsMapper : Function<Result<BasicError, GroupMembershipRequestResponseDto>, Result<BasicError, List<GroupMembershipRequest>>> {
        override fun apply(it: Result<BasicError, GroupMembershipRequestResponseDto>): Result<BasicError, List<GroupMembershipRequest>> {
            val requests = it.unwrap()!!.groupMembershipRequests
                .map(ParticipantMapper::toGroupMembershipRequest)
            return Result.Success(requests)
        }
    }

    private object DeclineErrorLogger : (BasicError) -> Unit {
        override fun invoke(it: BasicError) {
            it.exception?.printStackTrace()
        }
    }

    private object ApproveErrorLogger : (BasicError) -> Unit {
        override fun invoke(it: BasicError) {
            it.exception?.printStackTrace()
        }
    }
}
