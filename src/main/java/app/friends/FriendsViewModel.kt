/*
 * Connects a friends screen to its repositories. Friends and followings list states come from the
 * friends-and-followings repository's streams into LiveData. Remove and accept calls go through
 * the friend-requests repository, and each outcome is posted to three parallel LiveData groups:
 * friends, followings and requests. observeFriends must be called to connect the list streams,
 * because fetch, refresh and loadMore only trigger the repository and their results arrive through
 * those streams. Repository errors and failed requests post to refreshSignal, and
 * disposeSubscriptions ends the list and error subscriptions.
 */
package app.friends

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.bus.RxBus
import app.list.state.RecordsState
import app.repository.friendaccount.FriendAccountRepository
import app.friendrequests.impl.FriendRequestsRepository
import app.friendrequests.impl.model.value.FriendRequestFailure
import app.repository.friendsandfollowings.FriendsAndFollowingsRepository
import io.reactivex.disposables.CompositeDisposable
import uk.co.valroro.disciple.core.kernel.model.entity.Friend

class FriendsViewModel(
        private val friendAcountRepository: FriendAccountRepository,
        private val friendsAndFollowingsRepository: FriendsAndFollowingsRepository,
        private val friendRequestsRepository: FriendRequestsRepository,
        rxBus: RxBus,
        val userId: Long
) : ViewModel() {
    /**
     * These hold the paged list state for each tab and are written only by the subscriptions made
     * in observeFriends.
     */
    val friendsState = MutableLiveData<RecordsState<Friend>>()
    val followingsState = MutableLiveData<RecordsState<Friend>>()

    /**
     * Each group of four carries the outcome of removeFriend and acceptFriendRequest for one list,
     * and every call posts to all three groups so each list can update on its own.
     */
    val friendsAccepted = MutableLiveData<Friend>()
    val friendsRemovedUserId = MutableLiveData<Long>()
    val friendsAcceptFailure = MutableLiveData<FriendRequestFailure>()
    val friendsRemoveFailure = MutableLiveData<FriendRequestFailure>()

    val followingsAccepted = MutableLiveData<Friend>()
    val followingsRemovedUserId = MutableLiveData<Long>()
    val followingsAcceptFailure = MutableLiveData<FriendRequestFailure>()
    val followingsRemoveFailure = MutableLiveData<FriendRequestFailure>()

    val requestsAccepted = MutableLiveData<Friend>()
    val requestsRemovedUserId = MutableLiveData<Long>()
    val requestsAcceptFailure = MutableLiveData<FriendRequestFailure>()
    val requestsRemoveFailure = MutableLiveData<FriendRequestFailure>()

    init {
        // Two live data instances that nothing keeps
        MutableLiveData<Any>()
        MutableLiveData<Any>()
    }

    /**
     * Only true is ever posted, so observers react to the post itself, not to the value.
     */
    val refreshSignal = MutableLiveData<Boolean>()
    /**
     * Posted only when acceptFriendRequest fails, in addition to the three per-list accept
     * failures.
     */
    val acceptFailure = MutableLiveData<FriendRequestFailure>()

    private var disposables = CompositeDisposable()

    private val errorDisposables = CompositeDisposable()

    init {
        // Seeds both lists with empty Fresh states so observers have a value before the first
        // fetch returns.
        friendsState.value = RecordsState.Fresh<Friend>(emptyList())
        followingsState.value = RecordsState.Fresh<Friend>(emptyList())

        // This subscription is kept apart from disposables, which observeFriends fills; any
        // repository error only asks the screen to refresh. disposeSubscriptions ends both.
        errorDisposables.add(friendsAndFollowingsRepository.errors().subscribe {
            signalRefresh()
        })
    }

    fun fetchFriends() {
        friendsAndFollowingsRepository.fetchFriends(userId)
    }

    fun fetchFollowings() {
        friendsAndFollowingsRepository.fetchFollowings(userId)
    }

    /**
     * Refetches both lists for the viewed userId; the results come back through the streams
     * observeFriends subscribes to.
     */
    fun refresh() {
        fetchFriends()
        fetchFollowings()
    }

    /**
     * Takes no user id; the next page arrives through the friends() stream, like a fetch.
     */
    fun loadMoreFriends() {
        friendsAndFollowingsRepository.loadMoreFriends()
    }

    fun loadMoreFollowings() {
        friendsAndFollowingsRepository.loadMoreFollowings()
    }

    @SuppressLint("CheckResult")
    fun removeFriend(userId: Long) {
        // The userId parameter shadows the class property, so the id passed in is used here, not
        // the viewed user. postValue lets the result be delivered from any thread.
        friendRequestsRepository.cancelFriendRequest(userId).subscribe { result ->
            result.fold({
                // Failure: tell every listener, then refresh
                friendsRemoveFailure.postValue(it)
                requestsRemoveFailure.postValue(it)
                followingsRemoveFailure.postValue(it)
                signalRefresh()
            }, {
                // The success value is a user id, posted to all three groups so each list can drop
                // that entry.
                friendsRemovedUserId.postValue(it)
                followingsRemovedUserId.postValue(it)
                requestsRemovedUserId.postValue(it)
            })
        }
    }

    @SuppressLint("CheckResult")
    fun acceptFriendRequest(userId: Long) {
        // Accepting goes through sendFriendRequest, and the Friend it returns on success is posted
        // to all three groups.
        friendRequestsRepository.sendFriendRequest(userId).subscribe { result ->
            result.fold({
                // Failure: tell every listener, then refresh
                friendsAcceptFailure.postValue(it)
                requestsAcceptFailure.postValue(it)
                followingsAcceptFailure.postValue(it)
                acceptFailure.postValue(it)
                signalRefresh()
            }, {
                friendsAccepted.postValue(it)
                requestsAccepted.postValue(it)
                followingsAccepted.postValue(it)
            })
        }
    }

    fun observeFriends() {
        // Both streams use postValue, so they may emit off the main thread.
        disposables.addAll(
                friendsAndFollowingsRepository.friends().subscribe {
                    friendsState.postValue(it)
                },
                friendsAndFollowingsRepository.followings().subscribe {
                    followingsState.postValue(it)
                }
        )
    }

    fun signalRefresh() {
        refreshSignal.postValue(true)
    }


    /**
     * A disposed CompositeDisposable disposes anything added to it later at once, so calling
     * observeFriends after this leaves no live subscription.
     */
    fun disposeSubscriptions() {
        disposables.dispose()
        errorDisposables.dispose()
    }
}
