/*
 * Covers group, member-list and membership-request calls, each returning a Single of a Result that
 * yields a dto or a BasicError. Member lists and membership requests are paged: the first call
 * takes a key, and the next-page calls take a page address string instead.
 */
package app.resources.core.service.members

import app.resources.result.Result
import io.reactivex.Single
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.groups.dto.GroupMembershipRequestsResponseDto
import uk.co.valroro.disciple.core.service.members.dto.GetMembersResponseDto
import uk.co.valroro.disciple.core.service.members.dto.GroupJoinRequestDto
import uk.co.valroro.disciple.core.service.members.dto.GroupResponseDto

/**
 * Member calls of groups, events and posts as RetrofitMembersRepository answers them; also imported under app.common.base.data.domain.service.members, one interface.
 */
interface GroupMembersService {
    fun getGroup(groupKey: String): Single<Result<BasicError, GroupResponseDto>>
    fun getGroupMembers(groupKey: String): Single<Result<BasicError, GetMembersResponseDto>>
    fun getNextGroupMembers(nextPage: String): Single<Result<BasicError, GetMembersResponseDto>>
    fun getEventMembers(groupKey: String): Single<Result<BasicError, GetMembersResponseDto>>
    fun getPostLikedMembers(groupKey: String): Single<Result<BasicError, GetMembersResponseDto>>
    fun joinGroup(groupKey: String?, body: Any): Single<Result<BasicError, GroupJoinRequestDto>>
    fun leaveGroup(groupKey: String?): Single<Result<BasicError, Any>>
    fun getMembershipRequest(key: String?): Single<Result<BasicError, GroupMembershipRequestsResponseDto>>
    fun getNextGroupMembershipPage(nextPage: String): Single<Result<BasicError, GroupMembershipRequestsResponseDto>>
    /**
     * Approve, decline and cancel act on one request. Approve and decline name the group and the
     * member's numeric id and answer with a Boolean, while cancel takes only a nullable key.
     */
    fun approveMembershipRequest(groupKey: String, memberId: Long): Single<Result<BasicError, Boolean>>
    fun declineMembershipRequest(groupKey: String, memberId: Long): Single<Result<BasicError, Boolean>>
    fun cancelMembershipRequest(key: String?): Single<Result<BasicError, Any>>
}
