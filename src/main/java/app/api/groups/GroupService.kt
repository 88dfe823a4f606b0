package app.api.groups

import l.c.g_2

import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.groups.dto.GetGroupsResponseDto
import uk.co.valroro.disciple.core.service.groups.dto.GroupMembershipRequestsResponseDto
import uk.co.valroro.disciple.core.service.groups.dto.GroupResponseDto
import uk.co.valroro.disciple.core.service.members.dto.GetMembersResponseDto

import app.resources.result.Result

/**
 * Group calls take a String groupId, and each returns a g_2 wrapping a Result with a BasicError.
 */
interface GroupService {
    fun getGroup(groupId: String): g_2<Result<BasicError, GroupResponseDto>>
    fun getGroups(): g_2<Result<BasicError, GetGroupsResponseDto>>
    fun getJoinedGroups(): g_2<Result<BasicError, GetGroupsResponseDto>>
    /**
     * getAppNewMembers takes no group id, while getGroupNewMembers narrows the new members to one
     * group.
     */
    fun getAppNewMembers(): g_2<Result<BasicError, GetMembersResponseDto>>
    fun getGroupNewMembers(groupId: String): g_2<Result<BasicError, GetMembersResponseDto>>
    fun getGroupAdminMembers(groupId: String): g_2<Result<BasicError, GetMembersResponseDto>>
    /**
     * Membership requests come back as their own DTO type, not as GetMembersResponseDto.
     */
    fun getMembershipRequests(groupId: String): g_2<Result<BasicError, GroupMembershipRequestsResponseDto>>
}
