/*
 * Declares the live stream's operations: an attach and detach lifecycle, the state as a single
 * value or a stream, a lock held on one stream id, messaging on the control channel, and the
 * server calls that create, prepare and run a broadcast.
 */
package uk.co.valroro.disciple.core.repository.livestream

import app.resources.result.Result
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.livestream.model.value.CreateStreamResponse
import uk.co.valroro.disciple.core.repository.livestream.model.value.FetchLiveStreamSourceURLResponse
import uk.co.valroro.disciple.core.repository.livestream.model.value.LiveStreamState
import uk.co.valroro.disciple.core.service.messaging.dto.ChannelDto

/**
 * The live stream: its state from the control channel, watching and broadcasting
 * (LiveStreamRepositoryImpl2).
 */
interface LiveStreamRepository2 {
    fun attach()
    fun detach()
    fun canWatchStream(groupId: String?): Boolean
    /**
     * Server calls return a Single of Result, so a failed call can arrive as a BasicError value
     * instead of an error signal.
     */
    fun createLiveStream(groupKey: String?): Single<Result<BasicError, CreateStreamResponse>>
    /**
     * Reads the state once, whereas liveStreamStateSubject lets callers follow every change.
     */
    fun currentStateValue(): LiveStreamState
    /**
     * Takes the stream id as text, while sendStandBy, streamGoLive and updateViewerCount take it
     * as a Long.
     */
    fun fetchLiveStreamSourceUrl(id: String): Single<Result<BasicError, FetchLiveStreamSourceURLResponse>>
    fun initLiveStream(): Single<Result<BasicError, Boolean>>
    fun lockStream(streamId: String)
    fun lockedStreamId(): String?
    fun unlockStream()
    fun notifyStreamFinish()
    /**
     * Takes the channel name and the raw message text, leaving parsing to the implementation.
     */
    fun onPubnubMessage(channel: String, msg: String)
    /**
     * message is typed Any, so the caller chooses what is published on the control channel.
     */
    fun publish(control: ChannelDto, message: Any)
    fun sendStandBy(streamId: Long): Single<Result<BasicError, Boolean>>
    fun streamGoLive(streamId: Long, pushEnabled: Boolean, broadcastId: String): Single<Result<BasicError, Boolean>>
    fun subscribeToLiveStream()
    fun unsubscribeFromLiveStream()
    fun updateViewerCount(streamId: Long, count: Long): Single<Result<BasicError, Boolean>>
    /**
     * A BehaviorSubject gives a new subscriber the latest state at once, followed by every later
     * change.
     */
    fun liveStreamStateSubject(): BehaviorSubject<LiveStreamState>
}
