/*
 * Each list is a Paged holder: a BehaviorSubject of records plus the address of the following
 * page. Both fetch and load-more go through load. load first republishes the shown records as
 * Cached and subscribes to the call on the io scheduler. On the answer it publishes Refreshing
 * with the new records, or Failed with the old ones. Only a success moves next.
 */
package app.repository.friendsandfollowings

import app.api.friendsandfollowings.FriendsService
import app.conversation.repository.mapper.ConversationMapper
import app.list.state.RecordsState
import app.resources.result.Result
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.friendsandfollowings.dto.FriendsDto

/**
 * Friends are the users the member follows, followings the users who follow the member. A fetch
 * replaces a list, a load-more appends the page at the list's next address (none: nothing to load);
 * a failure keeps the records and is also sent to errors().
 */
class FriendsAndFollowingsRepositoryImpl(private val service: FriendsService) : FriendsAndFollowingsRepository {

    private class Paged {
        /**
         * Starting with an empty Fresh state lets load read value!! on the first fetch without a
         * null.
         */
        val state: BehaviorSubject<RecordsState<Friend>> = BehaviorSubject.createDefault(RecordsState.Fresh(emptyList()))
        var next: String? = null
    }

    private val friends = Paged()
    private val followings = Paged()
    private val errors = PublishSubject.create<BasicError>()

    override fun friends(): Observable<RecordsState<Friend>> = friends.state

    override fun followings(): Observable<RecordsState<Friend>> = followings.state

    override fun errors(): Observable<BasicError> = errors

    override fun fetchFriends(userId: Long) = load(friends, service.getFollowedUsers(userId), false)

    override fun fetchFollowings(userId: Long) = load(followings, service.getFollowingUsers(userId), false)

    override fun loadMoreFriends() {
        friends.next?.let { load(friends, service.nextPage(it), true) }
    }

    override fun loadMoreFollowings() {
        followings.next?.let { load(followings, service.nextPage(it), true) }
    }

    private fun load(list: Paged, call: Single<Result<BasicError, FriendsDto>>, append: Boolean) {
        // Captured before the call, so both outcomes build on what was shown when the load began:
        // 20 shown plus an appended page of 10 gives 30.
        val shown = list.state.value!!.records
        list.state.onNext(RecordsState.Cached(shown))
        call.subscribeOn(Schedulers.io()).subscribe { result ->
            result.fold({ error ->
                list.state.onNext(RecordsState.Failed(shown, error))
                errors.onNext(error)
            }, { dto ->
                list.next = dto.meta.next
                val page = dto.users.map { ConversationMapper.mapFriend(it) }
                list.state.onNext(RecordsState.Refreshing(if (append) shown + page else page))
            })
        }
    }
}
