package app.followings.data

import l.c.g_2
import uk.co.valroro.disciple.backend.service.friendsandfollowings.FriendsAndFollowingsServiceRetrofit
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.friendsandfollowings.dto.FriendsDto
import app.resources.result.Result
import app.api.friendsandfollowings.FriendsService

/**
 * Each call maps success to Right and errors to Left, using one stateless mapper pair for each
 * endpoint.
 */
class FriendsRemoteSource(private val retrofit: FriendsAndFollowingsServiceRetrofit) : FriendsService {

    override fun getFollowedUsers(userId: Long): g_2<Result<BasicError, FriendsDto>> =
        retrofit.getFollowedUsers(userId)
            .F(FollowedUsersSuccessMapper.instance)
            .L(FollowedUsersErrorMapper.instance)

    override fun getFollowingUsers(userId: Long): g_2<Result<BasicError, FriendsDto>> =
        retrofit.getFollowingUsers(userId)
            .F(FollowingUsersSuccessMapper.instance)
            .L(FollowingUsersErrorMapper.instance)

    /**
     * url is passed as given, so it must be the full next-page address the service expects.
     */
    override fun nextPage(url: String): g_2<Result<BasicError, FriendsDto>> =
        retrofit.nextPage(url)
            .F(NextPageSuccessMapper.instance)
            .L(NextPageErrorMapper.instance)
}
