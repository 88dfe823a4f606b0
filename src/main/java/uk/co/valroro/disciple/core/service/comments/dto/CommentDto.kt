package uk.co.valroro.disciple.core.service.comments.dto

import org.joda.time.DateTime

/**
 * One comment or reply as the server sends it; every field has a default, so Gson builds it
 * through the no-argument constructor and absent lists stay empty.
 */
data class CommentDto(
    val id: Long = 0,
    val replyToId: String? = null,
    val author: CommentAuthorDto = CommentAuthorDto(),
    val content: String? = null,
    val publishedAt: DateTime = DateTime(0),
    val liked: Boolean = false,
    val likesCount: Int = 0,
    val repliesCount: Int = 0,
    val edited: Boolean = false,
    val mediaType: String = "none",
    val aspectRatio: Float? = null,
    val images: List<CommentImageVersionsDto> = emptyList(),
    val videos: List<CommentVideoDto> = emptyList(),
    val gifs: List<CommentWallGifDto> = emptyList(),
    val mentions: List<CommentMentionDto> = emptyList(),
    val hashtags: List<CommentHashtagDto> = emptyList(),
    val externalLinks: List<CommentExternalLinkDto> = emptyList(),
    val sticker: StickerDto? = null
)
