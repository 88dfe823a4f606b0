package uk.co.valroro.disciple.backend.service.friendsendrequest

import l.c.g_2
import p.ResponseBody
import retrofit2.Retrofit
import s.Response
import s.a0.Body
import s.a0.DELETE
import s.a0.GET
import s.a0.POST
import s.a0.PUT
import s.a0.Path
import s.a0.Query
import uk.co.valroro.disciple.core.service.friendrequests.dto.RequestResponseDto
import uk.co.valroro.disciple.core.service.friendrequests.dto.RequestsResponseDto
import uk.co.valroro.disciple.core.service.friendrequests.dto.SendRequestParamsDto

internal interface FriendRequestsServiceRetrofit {
    @POST("/api/v1/friend_requests")
    fun sendFriendRequest(@Body param: SendRequestParamsDto): g_2<RequestResponseDto>

    /**
     * Response wraps the body, so callers can read the HTTP status even when the body is empty.
     */
    @DELETE("/api/v1/friend_requests/{id}")
    fun cancelFriendRequest(@Path("id") id: Long): g_2<Response<ResponseBody>>

    @POST("/api/v1/friend_requests/{id}/accept")
    fun acceptFriendRequest(@Path("id") id: Long, @Body dummy: Any): g_2<ResponseBody>

    @POST("/api/v1/friend_requests/{id}/ignore")
    fun ignoreFriendRequest(@Path("id") id: Long, @Body dummy: Any): g_2<ResponseBody>

    /**
     * The fixed direction and state filters sit in the path string, and Retrofit appends page and
     * per_page after them.
     */
    @GET("/api/v1/friend_requests?direction=incoming&state=pending")
    fun getFriendRequests(@Query("page") page: String, @Query("per_page") perPage: String): g_2<RequestsResponseDto>

    /**
     * This path targets the account, which differs from the ignore under friend_requests/{id}.
     */
    @POST("/api/v1/accounts/{user_id}/ignore")
    fun ignoreUser(@Path("user_id") userId: String, @Body dummy: Any): g_2<Response<ResponseBody>>

    /**
     * The "{id}" placeholder is filled from userId.
     */
    @DELETE("/api/v1/friendships/{id}")
    fun unFriendUser(@Path("id") userId: String): g_2<Response<ResponseBody>>

    /**
     * Follow and unfollow share one URL and differ only by PUT or DELETE. PUT still sends the
     * serialised body argument.
     */
    @PUT("/api/v2/followed_users/{user_id}")
    fun followUser(@Path("user_id") userId: String, @Body body: Any): g_2<Response<ResponseBody>>

    @DELETE("/api/v2/followed_users/{user_id}")
    fun unfollowUser(@Path("user_id") userId: String): g_2<Response<ResponseBody>>

    companion object {
        fun create(retrofit: Retrofit): FriendRequestsServiceRetrofit = retrofit.create(FriendRequestsServiceRetrofit::class.java)
    }
}
