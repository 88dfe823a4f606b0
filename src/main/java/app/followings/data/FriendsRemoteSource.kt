/*
 * Exposes the friends-and-followings Retrofit calls as FriendsService. Each Single is mapped so
 * that a success mapper wraps the DTO in Right, and onErrorReturn replaces an error with the Left
 * built by the matching error mapper, so errors reach callers as values.
 */
package app.followings.data

import io.reactivex.Single
import uk.co.valroro.disciple.backend.service.friendsandfollowings.FriendsAndFollowingsServiceRetrofit
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.friendsandfollowings.dto.FriendsDto
import app.resources.result.Result
import app.api.friendsandfollowings.FriendsService

class FriendsRemoteSource internal constructor(private val retrofit: FriendsAndFollowingsServiceRetrofit) : FriendsService {

    /**
     * onErrorReturn sits after map, so it also catches anything thrown while mapping. Each mapper
     * is a shared stateless singleton.
     */
    override fun getFollowedUsers(userId: Long): Single<Result<BasicError, FriendsDto>> =
        retrofit.getFollowedUsers(userId)
            .map(FollowedUsersSuccessMapper.instance)
            .onErrorReturn(FollowedUsersErrorMapper.instance)

    override fun getFollowingUsers(userId: Long): Single<Result<BasicError, FriendsDto>> =
        retrofit.getFollowingUsers(userId)
            .map(FollowingUsersSuccessMapper.instance)
            .onErrorReturn(FollowingUsersErrorMapper.instance)

    /**
     * Each call uses its own mapper pair, though all three pairs build the same Right and Left
     * shapes.
     */
    override fun nextPage(url: String): Single<Result<BasicError, FriendsDto>> =
        retrofit.nextPage(url)
            .map(NextPageSuccessMapper.instance)
            .onErrorReturn(NextPageErrorMapper.instance)
}
