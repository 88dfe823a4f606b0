package uk.co.valroro.disciple.core.service.comments.dto

/**
 * A GIF in a comment; only its webp image versions are read.
 */
data class CommentWallGifDto(
    val webp: CommentImageVersionsDto = CommentImageVersionsDto()
)
