/*
 * Retrofit client for friend requests, friendships, ignoring and following users. Calls typed
 * Response<ResponseBody> emit every HTTP reply, so the caller must check the status code. Calls
 * typed with a DTO or a bare ResponseBody fail the Single on a non-2xx status.
 */
package uk.co.valroro.disciple.backend.service.friendsendrequest

import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.Retrofit
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import uk.co.valroro.disciple.core.service.friendrequests.dto.RequestResponseDto
import uk.co.valroro.disciple.core.service.conversation.dto.RequestsResponseDto
import uk.co.valroro.disciple.core.service.friendrequests.dto.SendRequestParamsDto

internal interface FriendRequestsServiceRetrofit {
    @POST("/api/v1/friend_requests")
    fun sendFriendRequest(@Body param: SendRequestParamsDto): Single<RequestResponseDto>

    @DELETE("/api/v1/friend_requests/{id}")
    fun cancelFriendRequest(@Path("id") id: Long): Single<Response<ResponseBody>>

    /**
     * Whatever is passed as dummy is serialized by the configured converter and sent as the POST
     * body; ignoreFriendRequest, ignoreUser and followUser send a caller-supplied body in the same
     * way.
     */
    @POST("/api/v1/friend_requests/{id}/accept")
    fun acceptFriendRequest(@Path("id") id: Long, @Body dummy: Any): Single<ResponseBody>

    @POST("/api/v1/friend_requests/{id}/ignore")
    fun ignoreFriendRequest(@Path("id") id: Long, @Body dummy: Any): Single<ResponseBody>

    /**
     * page and per_page are appended after the fixed query in the path. For example, page "2" and
     * per_page "20" give ?direction=incoming&state=pending&page=2&per_page=20.
     */
    @GET("/api/v1/friend_requests?direction=incoming&state=pending")
    fun getFriendRequests(@Query("page") page: String, @Query("per_page") perPage: String): Single<RequestsResponseDto>

    @POST("/api/v1/accounts/{user_id}/ignore")
    fun ignoreUser(@Path("user_id") userId: String, @Body dummy: Any): Single<Response<ResponseBody>>

    @DELETE("/api/v1/friendships/{id}")
    fun unFriendUser(@Path("id") userId: String): Single<Response<ResponseBody>>

    @PUT("/api/v2/followed_users/{user_id}")
    fun followUser(@Path("user_id") userId: String, @Body body: Any): Single<Response<ResponseBody>>

    @DELETE("/api/v2/followed_users/{user_id}")
    fun unfollowUser(@Path("user_id") userId: String): Single<Response<ResponseBody>>

    companion object {
        fun create(retrofit: Retrofit): FriendRequestsServiceRetrofit = retrofit.create(FriendRequestsServiceRetrofit::class.java)
    }
}
