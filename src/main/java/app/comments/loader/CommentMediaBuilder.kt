package app.comments.loader

import app.comment.mapper.CommentDtoMapper

import uk.co.valroro.disciple.core.service.comments.dto.CreateCommentRequestDto

import app.media.AvatarSelectionListener

/**
 * Collects uploaded media ids from selection callbacks and copies them into the create request.
 */
class CommentMediaBuilder : AvatarSelectionListener {

    var videoId: String? = null
    var imageIds = mutableListOf<String>()

    /**
     * Images are added in selection order; at most one video is added because each setVideo
     * replaces the last.
     */
    fun toRequestDto(createCommentRequest: CreateCommentRequest): CreateCommentRequestDto {
        val created = CommentDtoMapper.toCreateRequest(createCommentRequest)
        imageIds.forEach { created.images.add(it) }
        videoId?.let { created.videos.add(it) }
        return created
    }

    // Stickers are not attached to the request.
    override fun addSticker(stickerId: String?) {
    }

    /**
     * Duplicate ids are kept and sent twice.
     */
    override fun addImage(id: String) {
        imageIds.add(id)
    }

    override fun setVideo(id: String) {
        this.videoId = id
    }

    // Giphy attachments are ignored.
    override fun addGiphy(giphy: String) {
    }
}
