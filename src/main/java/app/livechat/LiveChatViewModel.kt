/*
 * Backs the live chat screen, exposing messages, the displayed stream status and send results as
 * LiveData. observe() wires the repository streams into these values and starts the chat
 * subscription, and reset() disposes them and disconnects. Every status passes through
 * applyStatus, which maps it to the input's error state and replaces it with the free-user state
 * when permission fails.
 */
package app.livechat

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import account.auth.AccountService2
import app.chat.repository.ChatRepository
import app.chat.stream.ChatMessage
import app.chat.stream.StreamState
import app.list.state.RecordsState
import app.subscription.SubscriptionRepository
import app.ui.status.ContentListener
import app.ui.status.StatusViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import uk.co.valroro.disciple.core.repository.app.AppRepository
import uk.co.valroro.gifting4women.R

class LiveChatViewModel(
        private val chatRepository2: ChatRepository,
        private val subscriptionRepository: SubscriptionRepository,
        private val accountRepository: AccountService2,
        private val appRepository: AppRepository) : ViewModel(), ContentListener {

    /**
     * Holds the last status as received, before any permission override; subscription changes
     * re-apply it.
     */
    private var currentStatus: StreamState? = null
    private val messagesState = MutableLiveData<RecordsState<ChatMessage>>()
    private val statusState = MutableLiveData<StreamState>()
    val canPostLiveData = MutableLiveData<Boolean>()
    private val messageSentLiveData = MutableLiveData<Boolean>()

    val messageInputVM = StatusViewModel(this)
    /**
     * Emits true whenever the premium check finds the account not allowed.
     */
    val refreshSignal = PublishSubject.create<Boolean>()

    private var compositeDisposable = CompositeDisposable()

    val messages: MutableLiveData<RecordsState<ChatMessage>> get() = messagesState
    val status: MutableLiveData<StreamState> get() = statusState
    val messageSent: MutableLiveData<Boolean> get() = messageSentLiveData

    init {
        // Because applyStatus checks permission, construction already reads the account and
        // subscription state and may emit on refreshSignal.
        applyStatus(StreamState.STREAM_FINISHED)
    }

    fun getChatId(): String? = chatRepository2.getLivestreamId()

    fun rejoinChat() {
        // Does nothing when the repository has no live stream id.
        getChatId()?.let {
            chatRepository2.joinChat(it)
        }
    }

    fun applyStatus(newStatus: StreamState?) {
        currentStatus = newStatus

        var displayStatus: StreamState? = newStatus

        // Permission overrides any incoming status, including null. For example, ALLOWED from the
        // connection becomes NOT_ALLOWED_FREE_USER for an account that fails the check.
        if (!canChat()) {
            displayStatus = StreamState.NOT_ALLOWED_FREE_USER
        }

        // A null status leaves the input unchanged but still posts null to statusState.
        displayStatus?.let {
            when (it) {
                StreamState.ALLOWED -> {
                    messageInputVM.setErrorMessage(null)
                }
                StreamState.CONNECTION_ERROR -> {
                    messageInputVM.setErrorCode(R.string.live_chat_unable_to_connect)
                }
                StreamState.CONNECTING -> {
                    messageInputVM.setErrorCode(R.string.live_chat_connecting)
                }
                StreamState.STREAM_FINISHED -> {
                    messageInputVM.setErrorCode(R.string.new_comment)
                }
                StreamState.NOT_ALLOWED_PRIVATE_GROUP -> {
                    messageInputVM.setErrorCode(R.string.new_comment)
                }
                StreamState.NOT_ALLOWED_FREE_USER -> {
                    messageInputVM.setErrorMessage("Required premium user.")
                }
                StreamState.FULL -> {
                    messageInputVM.setErrorCode(R.string.live_chat_too_full)
                }
            }
        }

        statusState.value = displayStatus
    }

    fun onSubscriptionChanged(subscribed: Boolean?) {
        // The flag is ignored; canChat reads the repositories directly when the last status is
        // re-applied.
        applyStatus(currentStatus)
    }

    // INPUT LSTNR

    override fun onSubmit(messageInputWidgetVM: StatusViewModel, content: String) {
        // Success resets the input and reports the message as sent; failure keeps the input and
        // reports it as not sent.
        chatRepository2.sendMessage(content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // This runs on the main thread because of observeOn, which setting a LiveData
                    // value requires.
                    if (it.isError()) {
                        messageInputWidgetVM.loading.value = false
                        messageSent.value = false
                    } else {
                        messageInputWidgetVM.reset()
                        messageSent.value = true
                    }
                }, {
                    // A thrown error is handled the same way as a result flagged as an error.
                    messageInputWidgetVM.loading.value = false
                    messageSent.value = false
                })
    }

    // INTERNAL

    fun observe() {
        // Messages and connection state are moved to the main thread before they touch LiveData,
        // while the subscription stream has no observeOn and runs on whatever thread emits it.
        compositeDisposable.addAll(
                chatRepository2.getMessages().observeOn(AndroidSchedulers.mainThread()).subscribe { messages.value = it },
                chatRepository2.getConnectionState().observeOn(AndroidSchedulers.mainThread()).subscribe { updateStatus(it) },
                subscriptionRepository.subscriptionState.subscribe { updateSubscribed(it) }
        )
        chatRepository2.subscribe()
    }

    // TODO Redundant code here

    private fun updateStatus(status: StreamState) {
        applyStatus(status)
    }

    private fun updateSubscribed(subscribed: Boolean) {
        onSubscriptionChanged(subscribed)
    }

    fun isPremiumAllowed(): Boolean {
        // The account is asserted non-null, and the app's email-confirmation feature flag is
        // passed to its check.
        val isAllowedToChat = accountRepository.getAccount2()!!.isEmailConfirmedOrNotRequired(appRepository.appFeatures().isEmailConfirmationEnabled)
        if (!isAllowedToChat) {
            refreshSignal.onNext(true)
        }
        return isAllowedToChat
    }

    fun canChat(): Boolean {
        // All three checks must pass. The premium check runs first, so it can emit on
        // refreshSignal even when the later checks would also fail. Each applyStatus call re-runs
        // all three.
        return isPremiumAllowed() && subscriptionRepository.canChat() && subscriptionRepository.canSeeLivestream()
    }

    fun reset() {
        // Disposes every subscription made in observe before disconnecting, so no late message or
        // status reaches the LiveData afterwards.
        compositeDisposable.clear()
        compositeDisposable = CompositeDisposable()
        chatRepository2.disconnect()
    }

}
