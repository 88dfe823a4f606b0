package uk.co.valroro.disciple.core.repository.livestream

import android.util.Log
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.Single
import app.api.config.ConfigService
import app.api.livestream.LiveStreamService
import app.groups.friends.GroupRepository
import app.logging.LogHub
import app.list.EitherErrors
import app.resources.result.Result
import app.api.messaging.MessagingService
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.app.AppRepository
import uk.co.valroro.disciple.core.repository.livestream.model.value.CreateStreamResponse
import uk.co.valroro.disciple.core.repository.livestream.model.value.FetchLiveStreamSourceURLResponse
import uk.co.valroro.disciple.core.repository.livestream.model.value.LiveStreamState
import uk.co.valroro.disciple.core.service.config.dto.ConfigurationDto
import uk.co.valroro.disciple.core.service.messaging.dto.ChannelDto
import uk.co.valroro.disciple.core.service.messaging.dto.ControlChannelActionDto
import uk.co.valroro.disciple.core.service.messaging.dto.ControlChannelActionDtoSerializer
import uk.co.valroro.disciple.core.service.messaging.dto.ControlChannelDto
import uk.co.valroro.disciple.core.service.messaging.dto.LiveStreamStateDto

class LiveStreamRepositoryImpl2(
    private val liveStreamService: LiveStreamService,
    private val appRepository: AppRepository,
    private val configurationService: ConfigService,
    val messagingService: MessagingService,
    private val groupsRepository: GroupRepository
) : LiveStreamRepository2 {
    companion object {
        const val TAG = "LiveStreamRepository"
    }

    private val streamState = BehaviorSubject.create<LiveStreamState>()
    private val controlMessageSubject = BehaviorSubject.create<String>()
    private var bag = CompositeDisposable()
    private var lastStreamId: String? = null
    private var lockedStreamId: String? = null

    /**
     * Set new livestream state.
     *
     * @param state new livestream state
     * @param groupId group ID where is created broadcast
     */
    private fun setLiveStreamState(state: LiveStreamStateDto, groupId: String?){
        // HD settings are looked up only for a known stream id; this relies on the cached
        // configuration being loaded, since the value is force-unwrapped.
        val streamerHD = if (lastStreamId != null){
            (configurationService.getCachedConfiguration().value!! as ConfigurationDto).getHdForId(lastStreamId)
        } else {
            null
        }
        Log.e(TAG, "set livestream state $state")
        // Every state change carries lastStreamId, so callers that set OFF still report the last
        // stream seen rather than clearing it.
        streamState.onNext(LiveStreamState(state, groupId, lastStreamId, streamerHD))
    }

    /**
     * Set PubNub subscription from channel DTO.
     *
     * @param channelDto Pubnub channel DTO object
     */
    private fun subscribeToChannel(channelDto: ChannelDto){
        // With no PubNub client there is no channel name, and the subscription is skipped
        // silently.
        messagingService.subscribeToChannel(appRepository.appPubNub().pubnub?.getChannelName(channelDto) ?: return)
    }

    /**
     * Remove PubNub subscription for channel DTO.
     *
     * @param channelDto Pubnub channel DTO object
     */
    private fun unsubscribeFromChannel(channelDto: ChannelDto){
        messagingService.unsubscribeFromChannel(appRepository.appPubNub().pubnub?.getChannelName(channelDto) ?: return)
    }

    /**
     * Attach to PubNub messaging and set Pubnub subscriptions.
     *
     * @see [LiveStreamRepository2.attach]
     */
    override fun attach() {
        // The subscription is kept in the bag so detach can dispose it; attaching twice without
        // detaching would deliver each message twice.
        bag.add(messagingService.getMessages().subscribe(Consumer { onPubnubMessage(it.first, it.second) }))
        subscribeToChannel(ChannelDto.CONTROL_V2) // subscribing to the control channel
        subscribeToChannel(ChannelDto.PRESENCE) // subscribing to presence related services
    }


    /**
     * Check if can user watch stream.
     *
     * @see [LiveStreamRepository2.canWatchStream]
     */
    override fun canWatchStream(groupId: String?): Boolean = groupsRepository.isMember(groupId)

    /**
     * Create live stream room.
     *
     * @see [LiveStreamRepository2.createLiveStream]
     */
    override fun createLiveStream(groupKey: String?): Single<Result<BasicError, CreateStreamResponse>> =
        liveStreamService.createLiveStream(groupKey).map { result ->
            result.fold(
                {
                    Result.Failure(it)
                },
                {
                    Result.Success(
                        CreateStreamResponse(it.livestream.id, it.livestream.broadcastApplicationId ?: "")
                    )
                }
            )
        }

    /**
     * Get actual state of LiveStream.
     *
     * @see [LiveStreamRepository2.currentStateValue]
     */
    override fun currentStateValue(): LiveStreamState = streamState.value ?:
        LiveStreamState(LiveStreamStateDto.OFF, null, null, null)

    /**
     * Detach from PubNub messaging and unsubscribe from control and presence channels.
     *
     * @see [LiveStreamRepository2.detach]
     */
    override fun detach() {
        // The cleared bag is replaced with a new one so a later attach can add to it again.
        bag.clear()
        bag = CompositeDisposable()
        unsubscribeFromChannel(ChannelDto.CONTROL_V2)
        unsubscribeFromChannel(ChannelDto.PRESENCE)
    }

    /**
     * Get ViewApplicationId and ResourceUri.
     *
     * @see [LiveStreamRepository2.fetchLiveStreamSourceUrl]
     */
    override fun fetchLiveStreamSourceUrl(id: String): Single<Result<BasicError,
        FetchLiveStreamSourceURLResponse>> = liveStreamService.fetchLiveStreamUrl(id.toLong()).map { result ->
            result.fold(
                {
                    Result.Failure(it)
                },
                {
                    Result.Success(FetchLiveStreamSourceURLResponse(
                            it.livestream.viewApplicationId ?: "",
                            it.livestream.resourceUri ?: ""
                    ))
                }
            )
        }

    /**
     * Initialize new livestream.
     *
     * @see [LiveStreamRepository2.initLiveStream]
     */
    override fun initLiveStream(): Single<Result<BasicError, Boolean>> {
        // Without a PubNub client the channel name falls back to an empty string, and the presence
        // query is still made with it.
        val livestreamChannelName = appRepository.appPubNub().pubnub?.getChannelName(ChannelDto.LIVESTREAM) ?: ""

        return messagingService.getOccupancy(livestreamChannelName).firstOrError()
            .map<Result<BasicError, Boolean>> { result ->
                result.fold(
                    {
                        Result.Failure(it)
                    },
                    {
                        // A presence count of zero or less means nobody else is on the livestream
                        // channel; only then do we join it ourselves, so the next caller sees a
                        // count of at least one and is refused.
                        if (it <= 0){
                            messagingService.subscribeToChannel(livestreamChannelName)
                            Result.Success(true)
                        } else {
                            Result.Failure(
                                    BasicError(errorMessage = "There is currently another user streaming or about to stream")
                            )
                        }
                    }
                )
            }
            .onErrorReturn { Result.Failure(EitherErrors.toBasicError(it)) }
    }

    /**
     * Lock livestream to stream with specific ID.
     *
     * @see [LiveStreamRepository2.lockStream]
     */
    override fun lockStream(streamId: String) {
        lockedStreamId = streamId

        // Locking to a different stream than the one last shown drops the visible state to OFF at
        // once instead of waiting for the next control message.
        lastStreamId?.let {
            if (it != streamId){
                setLiveStreamState(LiveStreamStateDto.OFF, null)
            }
        }
    }

    /**
     * Get ID of stream which livestream is locked to.
     *
     * @see [LiveStreamRepository2.lockedStreamId]
     */
    override fun lockedStreamId(): String? = lockedStreamId

    /**
     * Set state of LiveStream to OFF.
     *
     * @see [LiveStreamRepository2.notifyStreamFinish]
     */
    override fun notifyStreamFinish() {
        setLiveStreamState(LiveStreamStateDto.OFF, null)
    }

    /**
     * On message by PubNub action.
     *
     * @param channel where message send from
     * @param msg received message
     *
     * @see [LiveStreamRepository2.onPubnubMessage]
     */
    override fun onPubnubMessage(channel: String, msg: String) {
        LogHub.debug(TAG, "pubnub message: channel:$channel msg:$msg")

        // ignore everything that is not on control channel
        if (channel != appRepository.appPubNub().pubnub?.getChannelName(ChannelDto.CONTROL_V2)) {
            return
        }

        // we have the message here, so we are forwarding it to anyone who wants to use it
        controlMessageSubject.onNext(msg)

        // translate message to DTO object
        val controlChannelDTO = try {
            GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .registerTypeAdapter(ControlChannelActionDto::class.java, ControlChannelActionDtoSerializer())
                .create().fromJson(msg, ControlChannelDto::class.java) as? ControlChannelDto ?: return
        } catch (e: JsonParseException) {
            LogHub.debug(TAG, "Skip unreadable control message")
            return
        }

        // ignore messages for other streams
        val msgStreamId = controlChannelDTO.streamId

        // make sure we are not showing any stream that is not locked
        lockedStreamId?.let {
            // Returning here means a message for another stream is never handed to the group check
            // or the action switch, so it cannot move the state to STANDBY or LIVE.
            if (msgStreamId != it) {
                setLiveStreamState(LiveStreamStateDto.OFF, null)
                return
            }
        }

        // check whether user can watch stream
        if (!canWatchStream(controlChannelDTO.groupId)) {
            LogHub.debug(TAG, "Skip live stream for group ${controlChannelDTO.groupId}")
            return
        }

        // process message based on action
        when (controlChannelDTO.action){
            // Only PREPARING_STREAM, BEGIN_STREAM and STREAMING record the stream id; RESTARTED,
            // FINISHED and END keep the id from earlier messages.
            ControlChannelActionDto.PREPARING_STREAM -> {
                lastStreamId = controlChannelDTO.streamId
                setLiveStreamState(LiveStreamStateDto.STANDBY, controlChannelDTO.groupId)
            }
            ControlChannelActionDto.RESTARTED_STREAM -> setLiveStreamState(LiveStreamStateDto.STANDBY, controlChannelDTO.groupId)
            ControlChannelActionDto.FINISHED_STREAM -> setLiveStreamState(LiveStreamStateDto.OFF, controlChannelDTO.groupId)
            ControlChannelActionDto.END_STREAM -> setLiveStreamState(LiveStreamStateDto.OFF, controlChannelDTO.groupId)
            ControlChannelActionDto.BEGIN_STREAM -> {
                lastStreamId = controlChannelDTO.streamId
                setLiveStreamState(LiveStreamStateDto.LIVE, controlChannelDTO.groupId)
            }
            ControlChannelActionDto.STREAMING -> {
                lastStreamId = controlChannelDTO.streamId
                setLiveStreamState(LiveStreamStateDto.LIVE, controlChannelDTO.groupId)
            }
            else -> {}
        }
    }

    /**
     * Publish message to PubNub channel.
     *
     * @see [LiveStreamRepository2.publish]
     */
    override fun publish(control: ChannelDto, message: Any) {
        messagingService.publish(appRepository.appPubNub().pubnub?.getChannelName(control) ?: return, message)
    }

    /**
     * Send StandBy to a specific ID.
     *
     * @see [LiveStreamRepository2.sendStandBy]
     */
    override fun sendStandBy(streamId: Long): Single<Result<BasicError, Boolean>> {
        return liveStreamService.getLiveStreamStatus(streamId).map { result ->
            result.fold(
                {
                    Result.Failure(it)
                },
                {
                    Result.Success(true)
                }
            )
        }
    }

    /**
     * Start streaming.
     *
     * @see [LiveStreamRepository2.streamGoLive]
     */
    override fun streamGoLive(streamId: Long, pushEnabled: Boolean, broadcastId: String): Single<Result<BasicError, Boolean>> {
        return liveStreamService.setLiveStreamState(streamId, pushEnabled, broadcastId).map { result ->
            result.fold(
                {
                    Result.Failure(it)
                },
                {
                    Result.Success(true)
                }
            )
        }
    }

    /**
     * Send PubNub subscription to livestream channel.
     *
     * @see [LiveStreamRepository2.subscribeToLiveStream]
     */
    override fun subscribeToLiveStream() {
        subscribeToChannel(ChannelDto.LIVESTREAM)
    }

    /**
     * Reset locked stream.
     *
     * @see [LiveStreamRepository2.unlockStream]
     */
    override fun unlockStream() {
        lockedStreamId = null
    }

    /**
     * Remove PubNub subscription from livestream channel.
     *
     * @see [LiveStreamRepository2.unsubscribeFromLiveStream]
     */
    override fun unsubscribeFromLiveStream(){
        unsubscribeFromChannel(ChannelDto.LIVESTREAM)
    }

    /**
     * Update view count.
     *
     * @see [LiveStreamRepository2.updateViewerCount]
     */
    override fun updateViewerCount(streamId: Long, count: Long): Single<Result<BasicError, Boolean>> =
        liveStreamService.checkLiveStreamAccess(streamId, count)

    /**
     * Get actual livestream state subject.
     *
     * @see [LiveStreamRepository2.liveStreamStateSubject]
     */
    override fun liveStreamStateSubject(): BehaviorSubject<LiveStreamState> = streamState
}
