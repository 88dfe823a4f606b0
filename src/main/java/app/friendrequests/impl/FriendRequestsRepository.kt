/*
 * Declares the calls on other members: friend requests (send, accept, remove, cancel), follows,
 * unfollows and blocks, plus a subject of count updates. userId parameters are Strings and the
 * other ids are Longs. The send and cancel request calls fail with FriendRequestFailure, and the
 * rest fail with BasicError.
 */
package app.friendrequests.impl

import app.friendrequests.impl.model.value.FriendRequestFailure
import app.resources.result.Result
import io.reactivex.Single
import io.reactivex.subjects.Subject
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.disciple.core.kernel.model.value.BasicError

/**
 * Friend requests, follows and blocks of other members. One class under many names: the
 * FriendsRequestGateway that FriendRequestGatewayImpl implements and ApiModule's
 * FriendRequestGateway are this interface.
 */
interface FriendRequestsRepository {
    fun sendFriendRequestToUser(userId: String): Single<Result<FriendRequestFailure, String>>
    fun acceptFriendRequest(id: Long): Single<Result<BasicError, Long>>
    fun sendFriendRequest(id: Long): Single<Result<FriendRequestFailure, Friend>>
    fun followUser(userId: String): Single<Result<BasicError, String>>
    fun blockUser(userId: String): Single<Result<BasicError, String>>
    fun unfollowUser(userId: String): Single<Result<BasicError, String>>
    fun removeFriendRequest(id: Long): Single<Result<BasicError, Long>>
    fun cancelFriendRequest(id: Long): Single<Result<FriendRequestFailure, Long>>
    /**
     * A Subject, so the same object both publishes the count and delivers it.
     */
    fun getCountUpdates(): Subject<Int>
}
