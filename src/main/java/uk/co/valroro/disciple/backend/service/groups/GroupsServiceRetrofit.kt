package uk.co.valroro.disciple.backend.service.groups

import l.c.g_2
import retrofit2.Retrofit
import s.a0.GET
import s.a0.Path
import s.a0.Url
import uk.co.valroro.disciple.core.service.groups.dto.GetGroupsResponseDto
import uk.co.valroro.disciple.core.service.groups.dto.GroupMembershipRequestsResponseDto
import uk.co.valroro.disciple.core.service.groups.dto.GroupResponseDto
import uk.co.valroro.disciple.core.service.members.dto.GetMembersResponseDto

internal interface GroupsServiceRetrofit {
    /**
     * The key is a String used in the path, not a numeric id.
     */
    @GET("/api/v2/groups/{key}")
    fun getGroup(@Path("key") groupKey: String): g_2<GroupResponseDto>

    @GET("/api/v2/account/groups")
    fun getGroups(): g_2<GetGroupsResponseDto>

    @GET("/api/v2/account/available_groups")
    fun getAvailableGroups(): g_2<GetGroupsResponseDto>

    /**
     * Not scoped to a group, unlike getGroupNewMembers.
     */
    @GET("/api/v2/new_members")
    fun getAppNewMembers(): g_2<GetMembersResponseDto>

    @GET("/api/v2/groups/{key}/new_members")
    fun getGroupNewMembers(@Path("key") groupKey: String): g_2<GetMembersResponseDto>

    @GET("/api/v2/groups/{key}/admin_members")
    fun getGroupAdminMembers(@Path("key") groupKey: String): g_2<GetMembersResponseDto>

    @GET
    fun getMembersNextPage(@Url groupId: String): g_2<GetMembersResponseDto>

    /**
     * Returns a different DTO from the member lists, so this endpoint cannot be paged with
     * getMembersNextPage.
     */
    @GET("/api/v2/groups/{key}/membership_requests")
    fun getMembershipRequests(@Path("key") groupKey: String): g_2<GroupMembershipRequestsResponseDto>

    companion object {
        fun create(retrofit: Retrofit): GroupsServiceRetrofit = retrofit.create(GroupsServiceRetrofit::class.java)
    }
}
