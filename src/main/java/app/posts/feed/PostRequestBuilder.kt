/*
 * Collects media ids as upload callbacks report them, then builds a create-post request from them
 * and the given text, options, mentions and link.
 */
package app.posts.feed

import app.resources.core.service.upload.AvatarSelectionListener
import uk.co.valroro.disciple.core.service.posts.dto.CreatePostRequestDto
import uk.co.valroro.disciple.core.service.posts.dto.PostRequestOptionsDto

class PostRequestBuilder : AvatarSelectionListener {
  /**
   * Public and appended in callback order; requests add the images in that order.
   */
  val imageIds: MutableList<String> = mutableListOf()
  private var liveStreamId: String? = null
  private var giphyId: String? = null
  private var videoId: String? = null

  override fun addImageId(id: String) {
    imageIds.add(id)
  }

  override fun setLiveStreamId(id: String?) {
    liveStreamId = id
  }

  override fun setGiphyId(giphy: String) {
    giphyId = giphy
  }

  override fun setVideoId(id: String) {
    videoId = id
  }

  /**
   * Fields are not reset here, so ids collected earlier also go into any later request built by
   * this instance.
   */
  fun buildRequest(
          content: String,
          postRequestOptionsDto: PostRequestOptionsDto,
          mentions: List<Long>,
          externalLinkUrl: String?
  ): CreatePostRequestDto {
    // The return inside also exits buildRequest with the request itself.
    CreatePostRequestDto(content, postRequestOptionsDto, mentions).also { request ->
      giphyId?.run { request.addGiphyGif(giphyId!!) }
      // The live stream id is passed on even when null.
      request.addLiveStream(liveStreamId)
      imageIds.forEach { imageId -> request.addImage(imageId) }
      if (videoId != null) {
        request.addVideo(videoId!!)
      }
      // The link is set only when one is given.
      externalLinkUrl?.let { request.setExternalLinkUrl(it) }
      return request
    }
  }
}
