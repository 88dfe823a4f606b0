/*
 * Implements GroupService over GroupsServiceRetrofit: each method makes one Retrofit call and
 * pairs a success mapper with an error mapper. map first wraps the emitted DTO in Result.Success.
 * onErrorReturn then replaces an error signal, including one raised inside map, with
 * Result.Failure carrying code -1. Callers therefore branch on the emitted Result instead of
 * handling onError. All mappers are shared stateless singletons, so no state carries over between
 * calls.
 */
package app.backend.groups

import app.api.groups.GroupService
import io.reactivex.Single
import app.resources.result.Result
import uk.co.valroro.disciple.backend.service.groups.GroupsServiceRetrofit
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.groups.dto.GetGroupsResponseDto
import uk.co.valroro.disciple.core.service.groups.dto.GroupMembershipRequestsResponseDto
import uk.co.valroro.disciple.core.service.members.dto.GroupResponseDto
import uk.co.valroro.disciple.core.service.members.dto.GetMembersResponseDto

internal class RetrofitGroupsService(private val retrofit: GroupsServiceRetrofit) : GroupService {
    override fun getJoinedGroups(): Single<Result<BasicError, GetGroupsResponseDto>> {
        // Joined groups come from the available-groups endpoint and use the AvailableGroups
        // mappers.
        return retrofit.getAvailableGroups().map(AvailableGroupsSuccessMapper.Companion.instance).onErrorReturn(AvailableGroupsErrorMapper.Companion.instance)
    }

    override fun getAppNewMembers(): Single<Result<BasicError, GetMembersResponseDto>> {
        return retrofit.getAppNewMembers().map(AppNewMembersSuccessMapper.Companion.instance).onErrorReturn(AppNewMembersErrorMapper.Companion.instance)
    }

    override fun getGroup(key: String): Single<Result<BasicError, GroupResponseDto>> {
        // The key goes unchanged to the Retrofit interface, and the same holds for groupKey and
        // key in the methods below.
        return retrofit.getGroup(key).map(GroupSuccessMapper.Companion.instance).onErrorReturn(GroupErrorMapper.Companion.instance)
    }

    override fun getGroupAdminMembers(groupKey: String): Single<Result<BasicError, GetMembersResponseDto>> {
        return retrofit.getGroupAdminMembers(groupKey).map(GroupAdminMembersSuccessMapper.Companion.instance).onErrorReturn(GroupAdminMembersErrorMapper.Companion.instance)
    }

    override fun getGroupNewMembers(groupKey: String): Single<Result<BasicError, GetMembersResponseDto>> {
        return retrofit.getGroupNewMembers(groupKey).map(GroupNewMembersSuccessMapper.Companion.instance).onErrorReturn(GroupNewMembersErrorMapper.Companion.instance)
    }

    override fun getGroups(): Single<Result<BasicError, GetGroupsResponseDto>> {
        // Returns the same response type as getJoinedGroups but calls a different endpoint and
        // uses separate mapper classes that behave identically.
        return retrofit.getGroups().map(GroupsSuccessMapper.Companion.instance).onErrorReturn(GroupsErrorMapper.Companion.instance)
    }

    override fun getMembershipRequests(key: String): Single<Result<BasicError, GroupMembershipRequestsResponseDto>> {
        return retrofit.getMembershipRequests(key).map(MembershipRequestsSuccessMapper.Companion.instance).onErrorReturn(MembershipRequestsErrorMapper.Companion.instance)
    }
}
