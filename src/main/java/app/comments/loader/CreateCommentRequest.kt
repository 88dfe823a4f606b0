/*
 * Request body for creating a comment, serialized with Gson. Only externalLinkUrl has an explicit
 * JSON name. Media lists default to empty, other extras to null.
 */
package app.comments.loader

import com.google.gson.annotations.SerializedName

data class CreateCommentRequest(
    val content: String? = null,
    val subscriberOnly: Boolean = false,
    var images: List<String> = arrayListOf(),
    var videos: List<String> = arrayListOf(),
    var gif_ids: List<String> = arrayListOf(),
    var gif_provider: String? = null,
    var mediaType: String? = null,
    var stickerId: String? = null,
    var mentions: List<Long>? = null,
    @SerializedName("external_link_url")
    var externalLinkUrl: String? = null
)
