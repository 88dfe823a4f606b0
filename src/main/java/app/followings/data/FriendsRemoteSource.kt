package app.followings.data

import io.reactivex.Single
import uk.co.valroro.disciple.backend.service.friendsandfollowings.FriendsAndFollowingsServiceRetrofit
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.friendsandfollowings.dto.FriendsDto
import app.result.Result
import app.api.friendsandfollowings.FriendsService

/**
 * Each call maps success to Right and errors to Left, using one stateless mapper pair for each
 * endpoint.
 */
class FriendsRemoteSource(private val retrofit: FriendsAndFollowingsServiceRetrofit) : FriendsService {

    override fun getFollowedUsers(userId: Long): Single<Result<BasicError, FriendsDto>> =
        retrofit.getFollowedUsers(userId)
            .F(FollowedUsersSuccessMapper.instance)
            .L(FollowedUsersErrorMapper.instance)

    override fun getFollowingUsers(userId: Long): Single<Result<BasicError, FriendsDto>> =
        retrofit.getFollowingUsers(userId)
            .F(FollowingUsersSuccessMapper.instance)
            .L(FollowingUsersErrorMapper.instance)

    /**
     * url is passed as given, so it must be the full next-page address the service expects.
     */
    override fun nextPage(url: String): Single<Result<BasicError, FriendsDto>> =
        retrofit.nextPage(url)
            .F(NextPageSuccessMapper.instance)
            .L(NextPageErrorMapper.instance)
}
