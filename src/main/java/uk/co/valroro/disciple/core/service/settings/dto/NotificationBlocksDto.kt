/*
 * Lists a block flag for each notification category, and Gson maps each flag to a slash-separated
 * JSON key. Every parameter has a default, so Kotlin also emits a no-arg constructor, and keys
 * that are absent when Gson reads the JSON stay false.
 */
package uk.co.valroro.disciple.core.service.settings.dto

import com.google.gson.annotations.SerializedName

data class NotificationBlocksDto(
    @SerializedName("artist_post/new") var newArtistPostBlocked: Boolean = false,
    @SerializedName("user_post/new_comment") var newCommentInUserPostBlocked: Boolean = false,
    @SerializedName("user_post/friend_comment") var newFriendCommentInUserPostBlocked: Boolean = false,
    @SerializedName("friendship/request") var newFriendshipRequestBlocked: Boolean = false,
    @SerializedName("conversation/new_message") var newMessageInConversationBlocked: Boolean = false,
    @SerializedName("livestream/start") var liveStreamStartBlocked: Boolean = false,
    @SerializedName("mention/new") var newMentionBlocked: Boolean = false
)
