/*
 * Serves group and member data from GroupService as RxJava Singles and keeps two in-memory list
 * states: groupsCache for the group list and friendsCache for the last loaded member page. Fetches
 * run on the io scheduler and also deliver their results there, so callers that need the main
 * thread must switch themselves. refresh fills groupsCache in the background; reload, isMember and
 * getGroupListSubject read it, and clearCache empties it. Each member query overwrites
 * friendsCache with its own page, which getFriendsSubject exposes. Most queries turn a failed
 * Result or any thrown error into Result.Failure with a fresh BasicError, dropping the original
 * cause.
 */
package app.groups.friends

import android.annotation.SuppressLint
import android.util.Log
import app.api.groups.GroupService
import app.list.state.DefaultListState
import app.list.state.ListState
import app.list.state.RecordsState
import app.groups.friends.GroupDtoMapper.Companion as ParticipantMapper
import io.reactivex.Single
import io.reactivex.functions.Function
import app.resources.result.Result
import app.resources.result.getOrNull
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.disciple.core.kernel.model.entity.Group
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.groups.model.entity.GroupListEntry
import uk.co.valroro.disciple.core.repository.groups.model.entity.GroupMembershipRequestsResponse
import uk.co.valroro.disciple.core.service.groups.dto.GetGroupsResponseDto
import uk.co.valroro.disciple.core.service.groups.dto.GroupMembershipRequestsResponseDto
import uk.co.valroro.disciple.core.service.members.dto.GroupResponseDto

class GroupsRepoImpl(
    private val groupsService: GroupService
) : GroupRepository {

    /**
     * Uses the service's getJoinedGroups call; a failed Result becomes an empty list rather than
     * an error, so callers cannot tell a failure from having no groups.
     */
    override fun getGroups(): Single<List<Group>> {
        return groupsService.getJoinedGroups()
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.schedulers.Schedulers.io())
            .map(AvailableGroupsMapper)
    }

    /**
     * The Disposable from subscribe is dropped, hence the CheckResult suppression; the outcome
     * reaches callers only through groupsCache.
     */
    @SuppressLint("CheckResult")
    override fun refresh() {
        // zip emits once both requests have emitted; the first argument is the getGroups result
        // and the second the getJoinedGroups result.
        Single.zip(
            groupsService.getGroups(),
            groupsService.getJoinedGroups(),
            io.reactivex.functions.BiFunction<Result<BasicError, GetGroupsResponseDto>, Result<BasicError, GetGroupsResponseDto>, MutableList<GroupListEntry>> { accountGroups, availableGroups ->
                val accountGroupsResponse = accountGroups.getOrNull() ?: GetGroupsResponseDto(emptyList(), null)
                // A failed side falls back to an empty response instead of failing the zip, so one
                // failing request still lets the other side's data through.
                val availableGroupsResponse = availableGroups.getOrNull() ?: GetGroupsResponseDto(emptyList(), null)

                // Only the getGroups side becomes GroupItems, each built with 0; for example, 3
                // groups there and 2 on the joined side give 3 items plus a footer, so 4 entries.
                val groupListEntries = accountGroupsResponse.groups
                    .map { groupDto -> GroupDtoMapper.toGroup(groupDto) }
                    .map { group -> GroupListEntry.GroupItem(group, 0) }
                    .toMutableList<GroupListEntry>()

                // The footer depends only on the joined side being non-empty, so it can appear
                // with no GroupItems above it.
                if(availableGroupsResponse.groups.isNotEmpty()) {
                    groupListEntries.add(GroupListEntry.GroupFooter())
                }

                // Stores the getGroups next-page marker, which is null when meta or next is
                // absent; it is set before resetItems runs in subscribe.
                groupsCache.name = accountGroupsResponse.meta?.next
                groupListEntries

            })
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.schedulers.Schedulers.io())
            .subscribe(
                { groups ->
                    groupsCache.resetItems(groups)
                },
                GroupsErrorLogger
            )
    }

    override fun getJoinedGroups(): Single<List<Group>> {
        return groupsService.getGroups()
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.schedulers.Schedulers.io())
            .map(GroupsListMapper)
    }

    override fun isMember(id: String?): Boolean {
        // Without an id the check counts as passed
        if (id == null) {
            return true
        }
        // No emitted state yet, or no matching key, gives false because null == true is false, so
        // the answer depends on refresh having completed.
        return groupsCache.list.getValue()
            ?.records
            ?.any { listEntry ->
                listEntry is GroupListEntry.GroupItem && listEntry.group.key == id
            } == true
    }

    /**
     * Nulls the page marker and pushes an empty record list, so the next reload triggers refresh
     * again.
     */
    override fun clearCache() {
        groupsCache.name = null
        groupsCache.resetItems(listOf())
    }

    override fun reload() {
        // Loads the groups only when nothing is cached yet
        if (groupsCache.list.getValue()?.records.isNullOrEmpty()) {
            // If refresh produces no entries, records stay empty and every later reload fetches
            // again.
            refresh()
        }
    }

    /**
     * Returning the BehaviorSubject lets a subscriber get the latest state at once and every later
     * resetItems after that.
     */
    override fun getGroupListSubject(): io.reactivex.subjects.BehaviorSubject<RecordsState<GroupListEntry>> {
        return groupsCache.list
    }

    /**
     * GroupResponseMapper forces the Result open with !!, so a failed Result throws there and
     * onErrorReturn turns it, like any network error, into Failure(BasicError()).
     */
    override fun getGroup(key: String): Single<Result<BasicError, Group>> {
        return groupsService.getGroup(key)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.schedulers.Schedulers.io())
            .map(GroupResponseMapper)
            .onErrorReturn(GroupErrorMapper)
    }

    /**
     * A failed Result throws at !! and ends as Failure(BasicError()); on success the total comes
     * from meta.totalCount, not from the size of this page.
     */
    override fun getGroupAdminMembers(groupKey: String): Single<Result<BasicError, FriendsWithTotalCount>> {
        return groupsService.getGroupAdminMembers(groupKey)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.schedulers.Schedulers.io())
            .map { result ->
                val usersResponse = result.getOrNull()!!
                val participants = usersResponse.users.map(ParticipantMapper::toFriend)
                // Side effect: friendsCache is replaced with this page and its next marker before
                // the Single emits.
                friendsCache.replaceAllNamed(participants, usersResponse.meta.next)
                return@map Result.Right<BasicError, FriendsWithTotalCount>(FriendsWithTotalCount(usersResponse.meta.totalCount, participants))
            }
            .onErrorReturn(GroupAdminMembersErrorMapper)
    }

    override fun getGroupNewMembers(groupKey: String): Single<Result<BasicError, FriendsWithTotalCount>> {
        return groupsService.getGroupNewMembers(groupKey)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.schedulers.Schedulers.io())
            .map { result ->
                val usersResponse = result.getOrNull()!!
                val participants = usersResponse.users.map(ParticipantMapper::toFriend)
                // Shares friendsCache with the admin and app-wide queries, so whichever completes
                // last decides what getFriendsSubject shows.
                friendsCache.replaceAllNamed(participants, usersResponse.meta.next)
                return@map Result.Right<BasicError, FriendsWithTotalCount>(FriendsWithTotalCount(usersResponse.meta.totalCount, participants))
            }
            .onErrorReturn(GroupNewMembersErrorMapper)
    }

    override fun getMembershipRequests(key: String): Single<Result<BasicError, GroupMembershipRequestsResponse>> {
        return groupsService.getMembershipRequests(key)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.schedulers.Schedulers.io())
            .map(MembershipRequestsMapper)
            .onErrorReturn(MembershipRequestsErrorMapper)
    }

    override fun getFriendsSubject(): io.reactivex.subjects.BehaviorSubject<RecordsState<Friend>> {
        return friendsCache.list
    }

    override fun getAppNewMembers(): Single<Result<BasicError, FriendsWithTotalCount>> {
        return groupsService.getAppNewMembers()
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.schedulers.Schedulers.io())
            .map { result ->
                val usersResponse = result.getOrNull()!!
                val participants = usersResponse.users.map(ParticipantMapper::toFriend)
                // Same cache replacement as the group member queries, here for members across the
                // whole app.
                friendsCache.replaceAllNamed(participants, usersResponse.meta.next)
                return@map Result.Right<BasicError, FriendsWithTotalCount>(FriendsWithTotalCount(usersResponse.meta.totalCount, participants))
            }
            .onErrorReturn(AppNewMembersErrorMapper)
    }

    /**
     * Although declared after the methods, these are initialized during construction, before any
     * method can be called.
     */
    private val groupsCache: ListState<GroupListEntry> = DefaultListState()

    private val friendsCache: ListState<Friend> = DefaultListState()

    /**
     * Only logs; when the zipped Single errors, refresh leaves groupsCache unchanged.
     */
    private object GroupsErrorLogger : io.reactivex.functions.Consumer<Throwable> {
        override fun accept(t: Throwable) {
            Log.e("GroupsRepoImpl ERROR", t.message.toString(), t)
        }
    }

    /**
     * A failure, or a null groups list, gives an empty list.
     */
    private object AvailableGroupsMapper : Function<Result<BasicError, GetGroupsResponseDto>, List<Group>> {
        override fun apply(t: Result<BasicError, GetGroupsResponseDto>): List<Group> {
            return t.getOrNull()?.groups?.map { groupDto -> GroupDtoMapper.toGroup(groupDto) } ?: emptyList()
        }
    }

    /**
     * Identical conversion to AvailableGroupsMapper, applied to the service's getGroups call.
     */
    private object GroupsListMapper : Function<Result<BasicError, GetGroupsResponseDto>, List<Group>> {
        override fun apply(t: Result<BasicError, GetGroupsResponseDto>): List<Group> {
            return t.getOrNull()?.groups?.map { groupDto -> GroupDtoMapper.toGroup(groupDto) } ?: emptyList()
        }
    }

    /**
     * Ignores the throwable, so every getGroup failure looks the same to callers.
     */
    private object GroupErrorMapper : Function<Throwable, Result<BasicError, Group>> {
        override fun apply(t: Throwable): Result<BasicError, Group> {
            return Result.Failure(BasicError())
        }
    }

    private object GroupAdminMembersErrorMapper : Function<Throwable, Result<BasicError, FriendsWithTotalCount>> {
        override fun apply(t: Throwable): Result<BasicError, FriendsWithTotalCount> {
            return Result.Failure(BasicError())
        }
    }

    private object GroupNewMembersErrorMapper : Function<Throwable, Result<BasicError, FriendsWithTotalCount>> {
        override fun apply(t: Throwable): Result<BasicError, FriendsWithTotalCount> {
            return Result.Failure(BasicError())
        }
    }

    private object AppNewMembersErrorMapper : Function<Throwable, Result<BasicError, FriendsWithTotalCount>> {
        override fun apply(t: Throwable): Result<BasicError, FriendsWithTotalCount> {
            return Result.Failure(BasicError())
        }
    }

    /**
     * Only the group field of the response is kept.
     */
    private object GroupResponseMapper : Function<Result<BasicError, GroupResponseDto>, Result<BasicError, Group>> {
        override fun apply(t: Result<BasicError, GroupResponseDto>): Result<BasicError, Group> {
            val groupDto = t.getOrNull()!!
            return Result.Success(GroupDtoMapper.toGroup(groupDto.group))
        }
    }

    /**
     * A failed Result throws at !! and is caught downstream by MembershipRequestsErrorMapper.
     */
    private object MembershipRequestsMapper : Function<Result<BasicError, GroupMembershipRequestsResponseDto>, Result<BasicError, GroupMembershipRequestsResponse>> {
        override fun apply(t: Result<BasicError, GroupMembershipRequestsResponseDto>): Result<BasicError, GroupMembershipRequestsResponse> {
            val data = t.getOrNull()!!
            return Result.Success(GroupDtoMapper.toGroupMembershipRequestsResponse(data))
        }
    }

    private object MembershipRequestsErrorMapper : Function<Throwable, Result<BasicError, GroupMembershipRequestsResponse>> {
        override fun apply(t: Throwable): Result<BasicError, GroupMembershipRequestsResponse> {
            return Result.Failure(BasicError())
        }
    }
}
