/*
 * The load calls return nothing and publish their records through the one subject that state()
 * returns. Being a BehaviorSubject, it replays the latest state to each new subscriber. Join,
 * leave and cancel instead hand back a Single of a Result, which the caller subscribes to for the
 * outcome, a Group or a BasicError.
 */
package app.members.presenter

import app.list.state.RecordsState
import app.resources.result.Result
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.disciple.core.kernel.model.entity.Group
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.members.model.entity.MemberListEntry

/**
 * The member list of a group, an event or a post's likes, with joining and membership requests; GroupMembersPresenter answers it.
 */
interface MembersRepository {
    fun state(): BehaviorSubject<RecordsState<MemberListEntry>>
    fun loadMembers(groupId: String)
    fun loadEventMembers(eventId: String)
    fun loadPostLikedMembers(postId: String)
    fun cancelMembershipRequest(groupKey: String?): Single<Result<BasicError, Any>>
    fun loadMembershipRequests(groupKey: String)
    fun declineMembershipRequest(groupId: String, element: MemberListEntry)
    fun updateMember(member: Friend)
    fun loadGroupMembers(groupKey: String)
    fun loadNextMembersPage()
    fun approveMembershipRequest(groupId: String, element: MemberListEntry)
    fun joinGroup(groupKey: String?, body: Any): Single<Result<BasicError, Group>>
    fun leaveGroup(groupKey: String?): Single<Result<BasicError, Any>>
}
