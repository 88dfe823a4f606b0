/*
 * Builds the body of a post request. The constructor sets the text, options and mentions, and the
 * add and set methods attach media afterwards. Each of them fills a nullable field, and that field
 * stays null when it is not used.
 */
package uk.co.valroro.disciple.core.service.posts.dto

import com.google.gson.annotations.SerializedName

/**
 * The body of a new or edited post: its text, its options (the wall among them), the mentioned
 * user ids, and the media that PostRequestBuilder adds.
 */
data class CreatePostRequestDto(
        @SerializedName("content") val text: String,
        val post: PostRequestOptionsDto,
        val mentions: List<Long>
) {
    /**
     * Stays null rather than empty when no image is added.
     */
    var imageIds: MutableList<String>? = null
    var videoId: String? = null
    var giphyId: String? = null
    var livestreamId: String? = null
    private var externalLinkUrl: String? = null

    fun addImage(id: String) {
        // Creates the list on first use and then appends, so two calls give [first, second].
        imageIds = (imageIds ?: mutableListOf()).also { it.add(id) }
    }

    fun addVideo(id: String) {
        // Replaces any earlier video, so only one id is kept, unlike images.
        videoId = id
    }

    fun addGiphyGif(id: String) {
        giphyId = id
    }

    fun setExternalLinkUrl(url: String) {
        externalLinkUrl = url
    }

    fun addLiveStream(id: String?) {
        livestreamId = id
    }
}
