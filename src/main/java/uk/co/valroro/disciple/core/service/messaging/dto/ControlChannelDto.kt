/*
 * Models a control message carrying an action, an optional viewer count and optional group and
 * stream ids, and converts it to and from JSON through one Gson instance shared in the companion.
 * That Gson registers ControlChannelActionDtoSerializer for the action type, so the JSON form of
 * the action comes from that serializer. Each companion factory builds a message for one action
 * and passes null for viewers_count.
 */
package uk.co.valroro.disciple.core.service.messaging.dto

import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName

data class ControlChannelDto(
    @SerializedName("action")
    val action: ControlChannelActionDto,
    @SerializedName("viewers_count")
    val viewers_count: Int?,
    @SerializedName("group_id")
    val groupId:String? = null,
    @SerializedName("stream_id")
    val streamId:String? = null) {

    fun serialize(): String {
        return gson.toJson(this)
    }

    companion object {
        private var gson: Gson = GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .registerTypeAdapter(ControlChannelActionDto::class.java, ControlChannelActionDtoSerializer())
            .create()

        /**
         * Uses the same Gson as serialize, so JSON keys are matched against the SerializedName
         * values such as viewers_count and group_id.
         */
        fun deaserialize(json: String): ControlChannelDto {
            return gson.fromJson(json, ControlChannelDto::class.java)
        }

        fun streamingStream(groupId: String?, streamId: String?): ControlChannelDto {
            return ControlChannelDto(ControlChannelActionDto.STREAMING, null, groupId, streamId)
        }

        /**
         * Takes streamId before groupId, unlike the other factories, and swaps them back into
         * constructor order.
         */
        fun preparingStream(streamId: String?, groupId: String?): ControlChannelDto {
            return ControlChannelDto(ControlChannelActionDto.PREPARING_STREAM, null, groupId, streamId)
        }

        fun beginStream(groupId: String?, streamId: String?): ControlChannelDto {
            return ControlChannelDto(ControlChannelActionDto.BEGIN_STREAM, null, groupId, streamId)
        }

        fun endStream(groupId: String?, streamId: String?):ControlChannelDto {
            return ControlChannelDto(ControlChannelActionDto.END_STREAM, null, groupId, streamId)
        }

        fun finishedStream(groupId: String?, streamId: String?):ControlChannelDto {
            return ControlChannelDto(ControlChannelActionDto.FINISHED_STREAM, null, groupId, streamId)
        }

        fun viewersCount(groupId: String?, streamId: String?):ControlChannelDto {
            return ControlChannelDto(ControlChannelActionDto.STREAM_VIEWERS, null, groupId, streamId)
        }
    }
}
