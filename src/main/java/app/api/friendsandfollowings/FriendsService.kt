/*
 * Lists following and followed users for a Long user ID. nextPage takes only a cursor and returns
 * the same FriendsDto shape.
 */
package app.api.friendsandfollowings

import io.reactivex.Single

import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.friendsandfollowings.dto.FriendsDto

import app.resources.result.Result

interface FriendsService {
    fun getFollowingUsers(userId: Long): Single<Result<BasicError, FriendsDto>>
    fun getFollowedUsers(userId: Long): Single<Result<BasicError, FriendsDto>>
    fun nextPage(cursor: String): Single<Result<BasicError, FriendsDto>>

}
