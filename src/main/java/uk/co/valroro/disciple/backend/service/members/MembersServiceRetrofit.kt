/*
 * Declares the group membership endpoints as a Retrofit interface. It reads a group, its members,
 * a post's liking users and an event's going users, and it joins and leaves groups and handles
 * membership requests. Lists are paged: the first page comes from a keyed path, and later pages
 * come from passing a next-page URL to the @Url methods. Calls returning Response<Any> leave only
 * the HTTP status for the caller to inspect.
 */
package uk.co.valroro.disciple.backend.service.members

import io.reactivex.Single
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Url
import uk.co.valroro.disciple.core.service.members.dto.GetMembersResponseDto
import uk.co.valroro.disciple.core.service.members.dto.GroupJoinRequestDto
import uk.co.valroro.disciple.core.service.groups.dto.GroupMembershipRequestsResponseDto as GroupMembershipRequestResponseDto
import uk.co.valroro.disciple.core.service.members.dto.GroupResponseDto

internal interface MembersServiceRetrofit {

    @GET("/api/v2/groups/{key}")
    fun getGroup(@Path("key")groupKey: String?): Single<GroupResponseDto>

    @GET("/api/v2/groups/{key}/members")
    fun getGroupMembers(@Path("key")groupKey: String?): Single<GetMembersResponseDto>

    @GET("/api/v2/posts/{key}/liking_users")
    fun getPostLikedMembers(@Path("key")postKey: String?) : Single<GetMembersResponseDto>

    @GET
    fun getNextGroupMembers(@Url groupId: String?): Single<GetMembersResponseDto>

    @GET("/api/v2/events/{key}/going_users")
    fun getEventMembers(@Path("key")groupKey: String?): Single<GetMembersResponseDto>

    @POST("/api/v2/groups/{key}/membership")
    fun joinGroup(@Path("key") groupKey: String?, @Body body: Any?): Single<GroupJoinRequestDto>

    @DELETE("/api/v2/groups/{key}/membership")
    fun leaveGroup(@Path("key") groupKey: String?): Single<Response<Any>>

    @GET("/api/v2/groups/{key}/membership_requests")
    fun getMembershipRequest(@Path("key") groupKey: String?): Single<GroupMembershipRequestResponseDto>

    @GET
    fun getNextGroupMembershipPage(@Url url: String?): Single<GroupMembershipRequestResponseDto>

    @POST("/api/v2/groups/{key}/membership_requests/{user_id}/approve ")
    fun approveMembershipRequest(@Path("key")groupKey: String, @Path("user_id")userId: Long): Single<Response<Any>>

    @POST("/api/v2/groups/{key}/membership_requests/{user_id}/ignore")
    fun declineMembershipRequest(@Path("key")groupKey: String, @Path("user_id")userId: Long): Single<Response<Any>>

    /**
     * Uses the singular membership_request path and takes no user id, unlike approve and ignore,
     * which each address one user's request.
     */
    @DELETE("/api/v2/groups/{key}/membership_request")
    fun cancelMembershipRequest(@Path("key")groupKey: String?): Single<Response<Any>>

    companion object {
        fun create(retrofit: Retrofit): MembersServiceRetrofit =
            retrofit.create(MembersServiceRetrofit::class.java)
    }
}
