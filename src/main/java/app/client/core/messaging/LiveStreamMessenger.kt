/*
 * Publishes the artist's lifecycle control messages for a live stream through
 * LiveStreamRepository2, keeping the stream id and group key between calls. The expected order is
 * createSession, then start and stop as the stream runs, then endSession, which sends last and
 * forgets both values.
 */
package app.client.core.messaging

import com.google.gson.Gson
import com.google.gson.JsonObject
import uk.co.valroro.disciple.core.repository.livestream.LiveStreamRepository2
import uk.co.valroro.disciple.core.service.messaging.dto.ChannelDto
import uk.co.valroro.disciple.core.service.messaging.dto.ControlChannelDto

/**
 * The artist's side of the live stream control channel: tells viewers that a stream is being
 * prepared (standby), has begun, has finished, or that the session has ended. Messages go out on
 * CONTROL_V2 in the form LiveStreamRepositoryImpl2.onPubnubMessage reads back. The session's
 * stream id and group key are kept from createSession until endSession.
 */
class LiveStreamMessenger(private val liveStreamRepository: LiveStreamRepository2) {

    private var streamId: String? = null

    private var groupKey: String? = null

    fun createSession(streamId: String?, groupKey: String?) {
        this.streamId = streamId
        this.groupKey = groupKey
        publish(ControlChannelDto.preparingStream(streamId, groupKey))
    }

    fun sendStartStreamingMessage(streamId: String?) {
        // A null id keeps the one from createSession, so the begin message still names the
        // session's stream.
        this.streamId = streamId ?: this.streamId
        publish(ControlChannelDto.beginStream(groupKey, this.streamId))
    }

    fun sendStopStreamingMessage() {
        publish(ControlChannelDto.finishedStream(groupKey, streamId))
    }

    fun endSession() {
        publish(ControlChannelDto.endStream(groupKey, streamId))
        // Both values are cleared only after publishing, so the end message still carries them;
        // messages sent before the next createSession carry a null group key.
        streamId = null
        groupKey = null
    }

    // Sent as a JSON object (not a string) so the receiver's message.toString() is the DTO's JSON.
    private fun publish(message: ControlChannelDto) {
        // Gson parses the DTO's serialized text into a JsonObject, and a new Gson instance is made
        // for each message.
        liveStreamRepository.publish(ChannelDto.CONTROL_V2, Gson().fromJson(message.serialize(), JsonObject::class.java))
    }
}
