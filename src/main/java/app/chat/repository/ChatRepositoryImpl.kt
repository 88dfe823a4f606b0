/*
 * Runs a live-stream chat over PubNub channels and a chat HTTP service. joinChat checks
 * entitlement, clears messages and creates a session; ChatSessionCallback then starts a heartbeat,
 * subscribes to the stream's channel, loads history and emits ALLOWED. Incoming PubNub messages
 * reach onPubNubMessage: control-channel events set the StreamState and may switch to another
 * stream, and chat-channel messages are appended unless their id is already stored. disconnect
 * unsubscribes and stops the heartbeat and message subscription, and subscribe re-attaches them.
 * Callers receive state through stateSubject and messages through messageStore.
 */
package app.chat.repository

import android.util.Log
import app.list.EitherErrors
import app.resources.result.Result
import app.resources.result.ResultUtils
import app.list.state.DefaultListState
import app.list.state.ListState
import app.list.state.RecordsState
import account.auth.AccountService2
import app.chat.mapping.ChatMessageMapper
import app.chat.stream.ChatMessage
import app.chat.stream.StreamState
import app.subscription.SubscriptionRepository
import app.disciple.client.data.core.service.messaging.ChatService
import app.api.messaging.MessagingService
import com.google.gson.Gson
import com.google.gson.JsonParseException
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.app.AppRepository
import uk.co.valroro.disciple.core.repository.livestream.LiveStreamRepository2
import uk.co.valroro.disciple.core.service.messaging.dto.ChannelDto
import uk.co.valroro.disciple.core.service.messaging.dto.ChatHistoryResponseDto
import uk.co.valroro.disciple.core.service.messaging.dto.ChatMessageDto
import uk.co.valroro.disciple.core.service.messaging.dto.ChatPubNubMessage
import uk.co.valroro.disciple.core.service.messaging.dto.ChatSessionResponseDto
import uk.co.valroro.disciple.core.service.messaging.dto.ControlChannelActionDto
import uk.co.valroro.disciple.core.service.messaging.dto.ControlChannelDto

class ChatRepositoryImpl(
    private val accountRepository: AccountService2,
    private val appRepository: AppRepository,
    private val messagingService: MessagingService,
    private val chatService: ChatService,
    private val subscriptionRepository: SubscriptionRepository,
    private val liveStreamRepository: LiveStreamRepository2,
    private val gson: Gson
) : ChatRepository {
    /**
     * Built by subscribeToChat and kept after disconnect, so subscribe can resubscribe to the same
     * channel.
     */
    private var channelName: String? = null

    /**
     * Id of the last created session; it is 0 before any success or when the response had no
     * session, and subscribe restarts the heartbeat only when it is non-zero.
     */
    private var chatSessionId: Long = 0
    private var livestreamId: String? = null

    /**
     * A PublishSubject, so observers see only the states emitted after they subscribe; no earlier
     * state is replayed.
     */
    private val stateSubject: PublishSubject<StreamState> = PublishSubject.create()
    private val messageStore: ListState<ChatMessage> = DefaultListState()
    /**
     * With Observable.interval the first heartbeat goes out 2000 ms after start, then one every
     * 2000 ms.
     */
    private val heartbeatIntervalMs = 2000L
    private var heartbeatDisposable: Disposable? = null
    /**
     * Holds the PubNub message subscription made in subscribe; disconnect clears it and swaps in a
     * fresh instance.
     */
    private var disposables = CompositeDisposable()

    /**
     * Entitlement is checked before any state changes, so a refused user keeps the previous stream
     * id and messages. The session request runs on the io scheduler, and its result goes to a
     * ChatSessionCallback bound to this stream id.
     */
    override fun joinChat(livestreamId: String) {
        Log.e("ChatRepositoryImpl", "joininig to chat, liveStreamId: $livestreamId")
        if (!isChatAllowed()) {
            stateSubject.onNext(StreamState.NOT_ALLOWED_FREE_USER)
            return
        }
        // Messages from the previous stream are dropped before the new session is requested.
        messageStore.clear()
        this.livestreamId = livestreamId
        stateSubject.onNext(StreamState.CONNECTING)
        chatService.createChatSession().subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(ChatSessionCallback(livestreamId))
    }

    /**
     * Leaves the chat channel and stops the heartbeat and the message stream, but keeps
     * channelName and chatSessionId so that subscribe can resume the same session.
     */
    override fun disconnect() {
        Log.e("ChatRepositoryImpl", "unsubsrcibe from pubnub")
        channelName?.let { messagingService.unsubscribeFromChannel(it) }
        heartbeatDisposable?.dispose()
        // Nulling the handle is how subscribe detects that the heartbeat has to be restarted.
        heartbeatDisposable = null
        disposables.clear()
        disposables = CompositeDisposable()
    }

    override fun getLivestreamId(): String? {
        return livestreamId
    }

    /**
     * Sends through the chat service for the current stream id; the service's Single becomes an
     * Observable that emits one Result.
     */
    override fun sendMessage(message: String): Observable<Result<BasicError, Boolean>> {
        return chatService.sendMessage(livestreamId ?: "", message).toObservable()
    }

    /**
     * Returns the concrete PublishSubject, which ChatSessionCallback uses to push states with
     * onNext.
     */
    override fun getConnectionState(): PublishSubject<StreamState> {
        return stateSubject
    }

    /**
     * Exposes the store's BehaviorSubject, so a new observer gets the current list at once.
     */
    override fun getMessages(): io.reactivex.subjects.BehaviorSubject<RecordsState<ChatMessage>> {
        return messageStore.list
    }

    /**
     * Clears the stored stream id and messages, resubscribes to the last chat channel if one was
     * built, and routes every PubNub message to onPubNubMessage. Because livestreamId is now null,
     * the next PREPARING_STREAM or STREAMING control event with a non-null stream id leads to
     * joinChat again.
     */
    override fun subscribe() {
        Log.e("ChatRepositoryImpl", "subsrcibe to pubnub ${this.livestreamId}")
        livestreamId = null
        messageStore.resetItems(emptyList())
        channelName?.let { messagingService.subscribeToChannel(it) }
        // disconnect stopped the joined session's heartbeat; it starts again here.
        if (heartbeatDisposable == null && chatSessionId != 0L) startHeartbeat(chatSessionId)
        // The subscription lives in disposables, which only disconnect clears, so calls are
        // expected to alternate subscribe, disconnect, subscribe.
        disposables.add(messagingService.getMessages().subscribe {
            onPubNubMessage(it.first, it.second)
        })
    }

    /**
     * Dispatches by channel name. The control channel name is read from the app's PubNub config on
     * every call, and the chat channel is compared with channelName. Messages on any other channel
     * are ignored.
     */
    fun onPubNubMessage(channel: String, msg: String) {
        Log.e("ChatRepositoryImpl", "chatRepository on pubnub message $channel $msg")
        val ctrlChannelName = appRepository.appPubNub().pubnub?.getChannelName(ChannelDto.CONTROL_V2)

        // Control channel: stream lifecycle and access updates
        if (channel == ctrlChannelName) {
            // Malformed JSON or a null parse result ends the handling of this message.
            val controlChannelMessage = try {
                gson.fromJson(msg, ControlChannelDto::class.java)
            } catch (e: JsonParseException) {
                null
            } ?: return
            val streamId = controlChannelMessage.streamId
            val lockedStreamId = liveStreamRepository.lockedStreamId()
            val isChatAllowed = isChatAllowed()
            val canWatchStream = liveStreamRepository.canWatchStream(controlChannelMessage.groupId)
            // The checks run in priority order: a locked stream that differs from this one, then
            // missing chat rights, then no access to the group, and only then the action. Example:
            // with stream a locked, a STREAMING message for stream b gives STREAM_FINISHED, not a
            // rejoin.
            if (lockedStreamId != null && lockedStreamId != streamId) {
                stateSubject.onNext(StreamState.STREAM_FINISHED)
            } else if (!isChatAllowed) {
                stateSubject.onNext(StreamState.NOT_ALLOWED_FREE_USER)
            } else if (!canWatchStream) {
                stateSubject.onNext(StreamState.NOT_ALLOWED_PRIVATE_GROUP)
            } else if (controlChannelMessage.action == ControlChannelActionDto.FINISHED_STREAM || controlChannelMessage.action == ControlChannelActionDto.END_STREAM) {
                livestreamId = null
                stateSubject.onNext(StreamState.STREAM_FINISHED)
            } else if ((controlChannelMessage.action == ControlChannelActionDto.PREPARING_STREAM || controlChannelMessage.action == ControlChannelActionDto.STREAMING) && livestreamId != streamId) {
                livestreamId = streamId
                joinChat(streamId!!)
            } else if ((controlChannelMessage.action == ControlChannelActionDto.PREPARING_STREAM || controlChannelMessage.action == ControlChannelActionDto.STREAMING) && livestreamId == streamId) {
                stateSubject.onNext(StreamState.ALLOWED)
            }
        }

        // Chat channel: add the message unless one with the same id is already stored
        if (channel == channelName) {

            // Only the first element of the message array is used.
            val chatPubNubMessage = gson.fromJson(msg, ChatPubNubMessage::class.java)
            val message = chatPubNubMessage.message[0]
            val mappedMessage = ChatMessageMapper.toChatMessage(message)
            // Compares against the records currently held in the BehaviorSubject. Example: a
            // message with id 7 that already came in with the history is not added a second time.
            messageStore.list.value?.records?.firstOrNull { record -> record.id == mappedMessage.id }
                ?: messageStore.addItem(mappedMessage)
        }
    }

    /**
     * Handles the createChatSession result for the stream id captured at join time. On failure it
     * clears livestreamId and checks the error keys in order: FULL, then NOT_ALLOWED_FREE_USER,
     * then CONNECTION_ERROR.
     */
    inner class ChatSessionCallback(private val sessionLivestreamId: String) :
        Consumer<Result<BasicError, ChatSessionResponseDto>> {
        override fun accept(result: Result<BasicError, ChatSessionResponseDto>) {
            result.fold({
                this@ChatRepositoryImpl.livestreamId = null
                if (it.getError("chat_session") == "unavailable") {
                    this@ChatRepositoryImpl.getConnectionState().onNext(StreamState.FULL)
                } else if (it.getError("user") == "must_be_premium") {
                    getConnectionState().onNext(StreamState.NOT_ALLOWED_FREE_USER)
                } else {
                    getConnectionState().onNext(StreamState.CONNECTION_ERROR)
                }
            }, {
                // History is fetched asynchronously, so ALLOWED can be emitted before the history
                // arrives. A missing session gives id 0, which later stops subscribe from
                // restarting the heartbeat.
                chatSessionId = it.chatSession?.id ?: 0
                startHeartbeat(chatSessionId)
                subscribeToChat(sessionLivestreamId)
                fetchChatHistory(sessionLivestreamId)
                getConnectionState().onNext(StreamState.ALLOWED)
            })
        }
    }

    /**
     * Any running heartbeat is disposed first, so at most one interval is active. flatMapSingle
     * sends one heartbeat per tick without waiting for the previous one to finish.
     */
    fun startHeartbeat(chatSessionId: Long) {
        Log.e("ChatRepositoryImpl", "start heartbeat")
        heartbeatDisposable?.dispose()

        heartbeatDisposable =
            Observable.interval(heartbeatIntervalMs, TimeUnit.MILLISECONDS)
                .flatMapSingle {
                    getChatService().sendChatHeartbeat(chatSessionId)
                }.subscribe()
    }

    /**
     * The channel name is pubnubPrefix + "livestreams." + id; for example, prefix dev_ and id 42
     * give dev_livestreams.42.
     */
    fun subscribeToChat(livestreamId: String) {
        Log.e("ChatRepositoryImpl", "chat repository2 subscribe to chat")
        this.channelName = appRepository.appPubNub().pubnubPrefix + "livestreams." + livestreamId
        messagingService.subscribeToChannel(channelName!!)
    }

    /**
     * A successful history replaces the whole store, and any Failure that reaches the subscriber
     * empties it.
     */
    fun fetchChatHistory(streamId: String) {
        Log.e("ChatRepositoryImpl", "chat repository2 fetch history, streamId: $streamId")
        chatService.getChatHistory(streamId)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .map(ChatHistoryMapper)
            .onErrorReturn(ChatHistoryErrorMapper).subscribe { it ->
                it.fold({
                    messageStore.resetItems(emptyList())
                }, { chatMessages ->
                    val chatMessageList = chatMessages.map { ChatMessageMapper.toChatMessage(it) }
                    messageStore.resetItems(chatMessageList)
                })
            }
    }

    /**
     * Unwraps the response to its livestreamMessages list. If successOrNull yields null, the !!
     * throws, and onErrorReturn turns that throwable into a Failure.
     */
    object ChatHistoryMapper : Function<Result<BasicError, ChatHistoryResponseDto>, Result<BasicError, List<ChatMessageDto>>> {
        override fun apply(it: Result<BasicError, ChatHistoryResponseDto>): Result<BasicError, List<ChatMessageDto>> {
            return Result.Success(ResultUtils.successOrNull(it)!!.livestreamMessages)
        }
    }

    /**
     * Turns any stream error into a Failure, so the subscriber always receives a Result and the
     * chain does not end with an error.
     */
    object ChatHistoryErrorMapper : Function<Throwable, Result<BasicError, List<ChatMessageDto>>> {
        override fun apply(it: Throwable): Result<BasicError, List<ChatMessageDto>> {
            return Result.Failure(EitherErrors.fromThrowable(it))
        }
    }

    /**
     * The heartbeat lambda reaches chatService through this method.
     */
    fun getChatService() = chatService

    /**
     * Chat needs both a subscription that allows chat and an account whose email is confirmed or
     * does not need confirmation; with no account the result is false.
     */
    fun isChatAllowed(): Boolean {
        val canChat = subscriptionRepository.canChat()
        val emailConfirmed = accountRepository.getAccount()?.isEmailConfirmedOrNotRequired(appRepository.appFeatures().isEmailConfirmationEnabled) ?: false
        return canChat && emailConfirmed
    }

    /**
     * Seeds the store with an empty list before any chat is joined.
     */
    init {
        messageStore.resetItems(emptyList())
    }
}
