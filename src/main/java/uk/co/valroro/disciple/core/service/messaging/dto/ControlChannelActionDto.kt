package uk.co.valroro.disciple.core.service.messaging.dto

/**
 * The action of a live stream control message, written and read under its serial name by
 * ControlChannelActionDtoSerializer; an unknown name reads as INVALID.
 */
enum class ControlChannelActionDto(val serialName: String) {
    PREPARING_STREAM("preparing_stream"),
    RESTARTED_STREAM("restarted_stream"),
    BEGIN_STREAM("begin_stream"),
    STREAMING("streaming"),
    END_STREAM("end_stream"),
    FINISHED_STREAM("finished_stream"),
    STREAM_VIEWERS("stream_viewers"),
    INVALID("");

    companion object {
        fun create(serialName: String): ControlChannelActionDto =
            values().firstOrNull { it != INVALID && it.serialName == serialName } ?: INVALID
    }
}
