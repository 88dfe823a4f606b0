/*
 * Holds screen state for the friends list and for starting a conversation, and exposes results
 * through LiveData. subscribeFriends forwards the repository's friends stream into friendsLiveData
 * on the main thread. openConversation posts either an error or the created conversation.
 * searchFriends, loadFirstPage and refreshRequests only start repository calls and use no result
 * here. reset cancels tracked subscriptions and clears most of the LiveData fields.
 */
package app.conversation.chat

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.conversation.repository.ConversationRepository
import app.friendrequests.impl.FriendRequestsRepository
import app.friendrequests.impl.model.value.FriendRequestFailure
import app.list.state.RecordsState
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.conversation.model.Conversation

class FriendsViewModel(
    private val friendRequestsRepository: FriendRequestsRepository,
    private val conversationsRepository: ConversationRepository
) : ViewModel() {

    var searchLiveData = MutableLiveData<Friend?>()
    var friendRequestsLiveData = MutableLiveData<FriendRequestFailure?>()
    /**
     * Written only by subscribeFriends.
     */
    val friendsLiveData = MutableLiveData<RecordsState<Friend>?>()
    val conversationLiveData = MutableLiveData<Conversation?>()
    val errorLiveData = MutableLiveData<BasicError?>()

    /**
     * Declared var because reset swaps in a new instance.
     */
    private var disposables = CompositeDisposable()

    fun searchFriends(query: String) {
        conversationsRepository.searchFriendsByName(query)
    }

    fun subscribeFriends() {
        // Each call adds another subscription, so calling it twice without reset delivers every
        // emission twice.
        disposables.add(conversationsRepository.observeFriends()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                friendsLiveData.value = it
            })
        )
    }

    fun openConversation(ids: List<Long>) {
        // fold sends the error branch to errorLiveData and the success branch to
        // conversationLiveData, both on the main thread.
        conversationsRepository.createConversation(ids)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { result ->
                result
                    .fold({
                        errorLiveData.value = it
                    }, {
                        conversationLiveData.value = it
                    })
            })
    }

    fun reset() {
        // A disposed CompositeDisposable disposes anything added to it later, so a new one is
        // needed before subscribeFriends can work again.
        disposables.dispose()
        disposables = CompositeDisposable()

        // friendsLiveData is not cleared, so it keeps the last list it received.
        searchLiveData.value = null
        friendRequestsLiveData.value = null
        conversationLiveData.value = null
        errorLiveData.value = null
    }

    fun refreshRequests(): Unit {
        // Calls the conversations repository's refresh and returns nothing.
        conversationsRepository.refreshConversations()
    }

    fun loadFirstPage() {
        conversationsRepository.getFriends("1", "20")
    }

}
