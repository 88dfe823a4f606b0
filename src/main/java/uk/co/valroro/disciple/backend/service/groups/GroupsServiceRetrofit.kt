/*
 * Retrofit client for reading groups: one group by key, the account's groups and available groups,
 * new and admin members, and pending membership requests. App-wide and per-group member lists
 * share GetMembersResponseDto, and getMembersNextPage loads their later pages. Each call returns a
 * Single that sends its request on subscribe and fails on a non-2xx reply.
 */
package uk.co.valroro.disciple.backend.service.groups

import io.reactivex.Single
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Url
import uk.co.valroro.disciple.core.service.groups.dto.GetGroupsResponseDto
import uk.co.valroro.disciple.core.service.groups.dto.GroupMembershipRequestsResponseDto
import uk.co.valroro.disciple.core.service.members.dto.GroupResponseDto
import uk.co.valroro.disciple.core.service.members.dto.GetMembersResponseDto

internal interface GroupsServiceRetrofit {
    @GET("/api/v2/groups/{key}")
    fun getGroup(@Path("key") groupKey: String): Single<GroupResponseDto>

    @GET("/api/v2/account/groups")
    fun getGroups(): Single<GetGroupsResponseDto>

    @GET("/api/v2/account/available_groups")
    fun getAvailableGroups(): Single<GetGroupsResponseDto>

    @GET("/api/v2/new_members")
    fun getAppNewMembers(): Single<GetMembersResponseDto>

    @GET("/api/v2/groups/{key}/new_members")
    fun getGroupNewMembers(@Path("key") groupKey: String): Single<GetMembersResponseDto>

    @GET("/api/v2/groups/{key}/admin_members")
    fun getGroupAdminMembers(@Path("key") groupKey: String): Single<GetMembersResponseDto>

    /**
     * The argument is the whole request URL, not a group key; it is resolved against the base URL
     * and replaces any annotated path.
     */
    @GET
    fun getMembersNextPage(@Url groupId: String): Single<GetMembersResponseDto>

    @GET("/api/v2/groups/{key}/membership_requests")
    fun getMembershipRequests(@Path("key") groupKey: String): Single<GroupMembershipRequestsResponseDto>

    companion object {
        fun create(retrofit: Retrofit): GroupsServiceRetrofit = retrofit.create(GroupsServiceRetrofit::class.java)
    }
}
