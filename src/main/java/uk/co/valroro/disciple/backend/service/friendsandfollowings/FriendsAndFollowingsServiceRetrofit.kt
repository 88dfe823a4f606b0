/*
 * Retrofit client for three relation lists of a user, each returning a FriendsDto page, plus
 * nextPage for loading further pages of any of them.
 */
package uk.co.valroro.disciple.backend.service.friendsandfollowings

import io.reactivex.Single
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Url
import uk.co.valroro.disciple.core.service.friendsandfollowings.dto.FriendsDto

internal interface FriendsAndFollowingsServiceRetrofit {
    @GET("/api/v2/users/{user_id}/followed_users")
    fun getFollowedUsers(@Path("user_id") userId: Long): Single<FriendsDto>

    @GET("/api/v2/users/{user_id}/following_users")
    fun getFollowingUsers(@Path("user_id") eventId: Long): Single<FriendsDto>

    @GET("/api/v2/users/{user_id}/friends")
    fun getFriends(@Path("user_id") eventId: Long): Single<FriendsDto>

    /**
     * The URL replaces any annotated path and is resolved against the Retrofit base URL, so an
     * absolute URL is used unchanged.
     */
    @GET
    fun nextPage(@Url url: String): Single<FriendsDto>

    companion object {
        fun create(retrofit: Retrofit): FriendsAndFollowingsServiceRetrofit = retrofit.create(FriendsAndFollowingsServiceRetrofit::class.java)
    }
}
