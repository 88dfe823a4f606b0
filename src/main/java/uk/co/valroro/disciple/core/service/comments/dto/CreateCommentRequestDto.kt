package uk.co.valroro.disciple.core.service.comments.dto

/**
 * Body of a new or edited comment; images and videos are mutable so uploaded media ids can be
 * added after the text is copied in.
 */
data class CreateCommentRequestDto(
    val content: String? = null,
    val subscriberOnly: Boolean = false,
    val images: MutableList<String> = arrayListOf(),
    val videos: MutableList<String> = arrayListOf(),
    val gifIds: List<String> = arrayListOf(),
    val gifProvider: String? = null,
    val mediaType: String? = null,
    val stickerId: String? = null,
    val mentions: List<Long>? = null,
    val externalLinkUrl: String? = null
)
