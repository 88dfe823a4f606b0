package app.api.friendsandfollowings

import l.c.g_2

import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.friendsandfollowings.dto.FriendsDto

import app.resources.result.Result

/**
 * The cursor given to nextPage decides whether it continues the following list or the followed
 * list.
 */
interface FriendsService {
    fun getFollowingUsers(userId: Long): g_2<Result<BasicError, FriendsDto>>
    fun getFollowedUsers(userId: Long): g_2<Result<BasicError, FriendsDto>>
    fun nextPage(cursor: String): g_2<Result<BasicError, FriendsDto>>

}
