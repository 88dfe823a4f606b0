/*
 * Exposes friends, conversations, messages and the friend-request count as LiveData, fed in two
 * ways. The init block subscribes to the repositories' continuous streams. The action methods make
 * one-off repository calls and write each result or error to its own LiveData on the main thread.
 * The init subscriptions are held in disposables and disposed in onCleared. Calls that target the
 * current conversation read currentConversationId. Submitting content in the message input calls
 * back into onSubmit.
 */
package app.conversation.chat

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.list.state.RecordsState
import app.conversation.repository.ConversationRepository
import app.friendrequests.impl.FriendRequestsRepository
import app.bus.Event
import app.ui.status.ContentListener
import app.ui.status.StatusViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.conversation.model.Conversation
import uk.co.valroro.disciple.core.repository.conversation.model.ConversationListItem
import uk.co.valroro.disciple.core.repository.conversation.model.ConversationMessage

class ConversationViewModel(
    private val conversationRepository: ConversationRepository,
    private val requestsRepository: FriendRequestsRepository
) : ViewModel(), ContentListener {

    val friends = MutableLiveData<RecordsState<Friend>>()
    val conversations = MutableLiveData<RecordsState<ConversationListItem>>()
    val conversationsError = MutableLiveData<BasicError>()
    val messages = MutableLiveData<RecordsState<ConversationMessage>>()
    val acceptFriendError = MutableLiveData<BasicError>()
    val acceptFriendResult = MutableLiveData<Event<Long>>()
    val declineFriendError = MutableLiveData<BasicError>()
    val declineFriendResult = MutableLiveData<Event<Long>>()
    val conversationsByRequest = MutableLiveData<Event<Pair<Conversation, String>>>()
    val currentConversation = MutableLiveData<Conversation>()
    val sendMessageError = MutableLiveData<BasicError>()
    val sentMessage = MutableLiveData<ConversationMessage>()
    val requestCount = MutableLiveData<Int>()
    val messageContent = MutableLiveData<Event<String>>()

    /**
     * Passing this as the ContentListener routes submitted input to onSubmit, which calls
     * sendMessage.
     */
    val messageInputViewModel = StatusViewModel(this)


    /**
     * Stays 0 until a caller sets it; loadCurrentConversation and sendMessage pass its decimal
     * string to the repository, so 42 is sent as "42".
     */
    var currentConversationId: Long = 0

    /**
     * Declared var so onCleared can swap in a fresh container after disposing the old one.
     */
    private var disposables: CompositeDisposable = CompositeDisposable()

    init {
        // Each stream is moved to the main thread before subscribing because LiveData.value may
        // only be set there; each emission replaces the previous value for every observer.
        disposables.addAll(
            conversationRepository.observeFriends().observeOn(AndroidSchedulers.mainThread()).subscribe { records ->
                friends.value = records
            },
            conversationRepository.observeConversations().observeOn(AndroidSchedulers.mainThread()).subscribe { records ->
                conversations.value = records
            },
            conversationRepository.observeErrors().observeOn(AndroidSchedulers.mainThread()).subscribe {
                conversationsError.value = it
            },
            conversationRepository.observeMessages().observeOn(AndroidSchedulers.mainThread()).subscribe {
                messages.value = it
            },
            requestsRepository.getCountUpdates().observeOn(AndroidSchedulers.mainThread()).subscribe {
                requestCount.value = it
            }
        )
    }

    override fun onCleared() {
        super.onCleared()

        disposables.dispose()
        // A disposed CompositeDisposable immediately disposes anything added to it later, so a new
        // one is created to hold any later additions.
        disposables = CompositeDisposable()
    }

    fun isReady(): Boolean = conversationRepository.hasMorePages()

    fun loadFriends() {
        conversationRepository.getFriends("1", "")
    }

    fun loadConversations() {
        conversationRepository.getConversations()
    }

    fun loadMessages(conversationId: String) {
        conversationRepository.getMessages(conversationId)
    }

    fun loadCurrentConversation() {
        // On success the loaded conversation is published; on failure ConversationLoadErrorIgnorer
        // drops the error, so currentConversation keeps its last value.
        conversationRepository.getConversation(currentConversationId.toString()).observeOn(AndroidSchedulers.mainThread()).subscribe { result ->
            result.handle(
                onFailure = ConversationLoadErrorIgnorer,
                onSuccess = {
                    currentConversation.value = it
                }
            )
        }
    }

    /**
     * Send message for current conversation
     */
    fun sendMessage(content: String) {
        // The input widget is reset whether sending succeeds or fails, and then either the sent
        // message or the error is published.
        conversationRepository.sendMessage(currentConversationId.toString(), content).observeOn(AndroidSchedulers.mainThread()).subscribe { result ->
            result.handle(
                onSuccess = {
                    messageInputViewModel.reset()
                    sentMessage.value = it
                },
                onFailure = {
                    messageInputViewModel.reset()
                    sendMessageError.value = it
                }
            )

        }
    }

    fun deleteConversation(item: ConversationListItem) {
        conversationRepository.removeConversation(item)
    }

    fun createConversation(ids: List<Long>, requestId: String) {
        // The created conversation is paired with requestId inside an Event, so observers receive
        // both together; failures are dropped via ConversationLinkErrorIgnorer.
        conversationRepository.createConversation(ids).observeOn(AndroidSchedulers.mainThread()).subscribe { result ->
            result.handle(
                onFailure = ConversationLinkErrorIgnorer,
                onSuccess = {
                    conversationsByRequest.value = Event(Pair(it, requestId))
                }
            )
        }

    }

    fun acceptFriendRequest(userId: String) {
        // toLong throws NumberFormatException for non-numeric input such as "abc" before any
        // request is made; on success the returned Long is wrapped in an Event.
        requestsRepository.acceptFriendRequest(userId.toLong()).observeOn(AndroidSchedulers.mainThread()).subscribe { result ->
            result.handle(
                onFailure = { acceptFriendError.value = it },
                onSuccess = { acceptFriendResult.value = Event(it) }
            )
        }
    }

    fun declineFriendRequest(userId: String) {
        // Follows the same steps as acceptFriendRequest but uses separate error and result
        // LiveData, so observers of the two actions stay apart.
        requestsRepository.removeFriendRequest(userId.toLong()).observeOn(AndroidSchedulers.mainThread()).subscribe { result ->
            result.handle(
                onFailure = { declineFriendError.value = it },
                onSuccess = { declineFriendResult.value = Event(it) }
            )
        }
    }

    fun refreshConversations() {
        conversationRepository.refreshConversations()
    }

    fun refreshMessages() {
        loadCurrentConversation()
    }

    fun loadMoreMessages() {
        conversationRepository.loadNextMessagesPage()
    }

    fun refreshRequests() {
        conversationRepository.refreshConversations()
    }

    fun copyMessage(message: ConversationMessage?) {
        // A null message does nothing.
        message?.let {
            conversationRepository.deleteMessage(it.id).observeOn(AndroidSchedulers.mainThread()).subscribe { result ->
                result.handle(
                    onFailure = NoOpErrorConsumer,
                    onSuccess = {
                        messageContent.value = Event(it)
                    }
                )
            }
        }
    }

    /**
     * Called from messageInputViewModel when its content is submitted; the widget argument is not
     * used.
     */
    override fun onSubmit(messageInputWidgetVM: StatusViewModel, content: String) {
        sendMessage(content)
    }
}
