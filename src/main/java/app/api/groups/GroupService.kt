/*
 * Declares group queries for groups, joined groups, new and admin members, and membership
 * requests. Each returns a Single of a Result with BasicError on failure.
 */
package app.api.groups

import io.reactivex.Single

import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.groups.dto.GetGroupsResponseDto
import uk.co.valroro.disciple.core.service.groups.dto.GroupMembershipRequestsResponseDto
import uk.co.valroro.disciple.core.service.members.dto.GroupResponseDto
import uk.co.valroro.disciple.core.service.members.dto.GetMembersResponseDto

import app.resources.result.Result

interface GroupService {
    fun getGroup(groupId: String): Single<Result<BasicError, GroupResponseDto>>
    fun getGroups(): Single<Result<BasicError, GetGroupsResponseDto>>
    fun getJoinedGroups(): Single<Result<BasicError, GetGroupsResponseDto>>
    /**
     * The app-wide new-members query takes no group ID, while the group-scoped variants take the
     * group's String ID. All three return GetMembersResponseDto.
     */
    fun getAppNewMembers(): Single<Result<BasicError, GetMembersResponseDto>>
    fun getGroupNewMembers(groupId: String): Single<Result<BasicError, GetMembersResponseDto>>
    fun getGroupAdminMembers(groupId: String): Single<Result<BasicError, GetMembersResponseDto>>
    fun getMembershipRequests(groupId: String): Single<Result<BasicError, GroupMembershipRequestsResponseDto>>
}
