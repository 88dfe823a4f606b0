package app.backend.groups

import app.api.groups.GroupService
import app.resources.result.Result
import l.c.g_2
import uk.co.valroro.disciple.backend.service.groups.GroupsServiceRetrofit
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.groups.dto.GetGroupsResponseDto
import uk.co.valroro.disciple.core.service.groups.dto.GroupMembershipRequestsResponseDto
import uk.co.valroro.disciple.core.service.groups.dto.GroupResponseDto
import uk.co.valroro.disciple.core.service.members.dto.GetMembersResponseDto

/**
 * Each call pairs one success mapper and one error mapper, which share their result type with the
 * method.
 */
class RetrofitGroupsService(private val retrofit: GroupsServiceRetrofit) : GroupService {
    override fun getJoinedGroups(): g_2<Result<BasicError, GetGroupsResponseDto>> {
        // Joined groups come from the getAvailableGroups endpoint. Keep the available-groups
        // mappers matched to it.
        return retrofit.getAvailableGroups().F(AvailableGroupsSuccessMapper.Companion.instance).L(AvailableGroupsErrorMapper.Companion.instance)
    }

    /**
     * The same pattern follows for every endpoint. A new endpoint needs its own success and error
     * mapper pair with matching DTO types.
     */
    override fun getAppNewMembers(): g_2<Result<BasicError, GetMembersResponseDto>> {
        return retrofit.getAppNewMembers().F(AppNewMembersSuccessMapper.Companion.instance).L(AppNewMembersErrorMapper.Companion.instance)
    }

    /**
     * The key is forwarded untouched. Any validation or encoding is left to the Retrofit layer.
     */
    override fun getGroup(key: String): g_2<Result<BasicError, GroupResponseDto>> {
        return retrofit.getGroup(key).F(GroupSuccessMapper.Companion.instance).L(GroupErrorMapper.Companion.instance)
    }

    override fun getGroupAdminMembers(groupKey: String): g_2<Result<BasicError, GetMembersResponseDto>> {
        return retrofit.getGroupAdminMembers(groupKey).F(GroupAdminMembersSuccessMapper.Companion.instance).L(GroupAdminMembersErrorMapper.Companion.instance)
    }

    override fun getGroupNewMembers(groupKey: String): g_2<Result<BasicError, GetMembersResponseDto>> {
        return retrofit.getGroupNewMembers(groupKey).F(GroupNewMembersSuccessMapper.Companion.instance).L(GroupNewMembersErrorMapper.Companion.instance)
    }

    override fun getGroups(): g_2<Result<BasicError, GetGroupsResponseDto>> {
        return retrofit.getGroups().F(GroupsSuccessMapper.Companion.instance).L(GroupsErrorMapper.Companion.instance)
    }

    override fun getMembershipRequests(key: String): g_2<Result<BasicError, GroupMembershipRequestsResponseDto>> {
        return retrofit.getMembershipRequests(key).F(MembershipRequestsSuccessMapper.Companion.instance).L(MembershipRequestsErrorMapper.Companion.instance)
    }
}
