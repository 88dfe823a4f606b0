/*
 * Collects uploaded image and video ids through the AvatarSelectionListener callbacks and appends
 * them to the request DTO built by CommentDtoMapper. Sticker and Giphy callbacks keep nothing.
 */
package app.comments.loader

import app.comment.mapper.CommentDtoMapper

import uk.co.valroro.disciple.core.service.comments.dto.CreateCommentRequestDto

import app.resources.core.service.upload.AvatarSelectionListener

class CommentMediaBuilder : AvatarSelectionListener {

    @JvmField var videoId: String? = null
    var imageIds = mutableListOf<String>()

    /**
     * Images are appended in the order they were added. Only the last video id set is added.
     * Neither field is cleared here, so later calls add the same ids again.
     */
    fun toRequestDto(createCommentRequest: CreateCommentRequest): CreateCommentRequestDto {
        val created = CommentDtoMapper.toCreateRequest(createCommentRequest)
        imageIds.forEach { created.images.add(it) }
        videoId?.let { created.videos.add(it) }
        return created
    }

    // Stickers are not attached to the request.
    override fun setLiveStreamId(stickerId: String?) {
    }

    override fun addImageId(id: String) {
        imageIds.add(id)
    }

    override fun setVideoId(id: String) {
        this.videoId = id
    }

    // Giphy attachments are ignored.
    override fun setGiphyId(giphy: String) {
    }
}
