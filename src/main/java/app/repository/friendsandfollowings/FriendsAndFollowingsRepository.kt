/*
 * Each list has its own stream of records, and both share one stream of errors. Fetch calls start
 * a list for a user id and load-more calls extend it, with results arriving on the streams rather
 * than as return values.
 */
package app.repository.friendsandfollowings

import app.list.state.RecordsState
import io.reactivex.Observable
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.disciple.core.kernel.model.value.BasicError

/**
 * The users a member follows (friends) and the users who follow them (followings), each paged.
 * One class under many names: every `*.FriendsAndFollowingsRepository` import
 * (app.friends.followings, app.friendsandfollowings, app.disciple.client.data.core.repository.friends)
 * points here.
 */
interface FriendsAndFollowingsRepository {
    fun friends(): Observable<RecordsState<Friend>>
    fun followings(): Observable<RecordsState<Friend>>
    fun errors(): Observable<BasicError>
    fun fetchFriends(userId: Long)
    fun fetchFollowings(userId: Long)
    fun loadMoreFriends()
    fun loadMoreFollowings()
}
