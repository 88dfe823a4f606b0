/*
 * Gson fills message from the JSON key "object", giving a list of chat messages.
 */
package uk.co.valroro.disciple.core.service.messaging.dto

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class ChatPubNubMessage(
        @SerializedName("object") val message: ArrayList<ChatMessageDto>
)
