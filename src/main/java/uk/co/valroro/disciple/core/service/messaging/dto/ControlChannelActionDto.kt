/*
 * Turns a control message's action name into a constant and back again. create does the lookup
 * when a message is read, and each constant's serialName is what gets written.
 */
package uk.co.valroro.disciple.core.service.messaging.dto

import com.google.gson.annotations.SerializedName

/**
 * The action of a live stream control message, written and read under its serial name by
 * ControlChannelActionDtoSerializer; an unknown name reads as INVALID. Each constant also carries its
 * serial name for a Gson without that adapter (the app's shared one, which ChatRepositoryImpl reads the
 * control channel with).
 */
enum class ControlChannelActionDto(val serialName: String) {
    @SerializedName("preparing_stream") PREPARING_STREAM("preparing_stream"),
    @SerializedName("restarted_stream") RESTARTED_STREAM("restarted_stream"),
    @SerializedName("begin_stream") BEGIN_STREAM("begin_stream"),
    @SerializedName("streaming") STREAMING("streaming"),
    @SerializedName("end_stream") END_STREAM("end_stream"),
    @SerializedName("finished_stream") FINISHED_STREAM("finished_stream"),
    @SerializedName("stream_viewers") STREAM_VIEWERS("stream_viewers"),
    /**
     * The lookup skips INVALID, so only the fallback ever returns it; for example
     * create("unknown") ends there.
     */
    INVALID("");

    companion object {
        /**
         * Scans the constants in order and matches case-sensitively: create("streaming") gives
         * STREAMING, while create("Streaming") gives INVALID.
         */
        fun create(serialName: String): ControlChannelActionDto =
            values().firstOrNull { it != INVALID && it.serialName == serialName } ?: INVALID
    }
}
