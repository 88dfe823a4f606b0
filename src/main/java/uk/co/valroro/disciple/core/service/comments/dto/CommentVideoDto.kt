/*
 * Describes a comment's video with its versions, optional playlist and thumbnail URLs, and
 * required thumbnail dimensions; id and checkForAd default to 0 and false.
 */
package uk.co.valroro.disciple.core.service.comments.dto

data class CommentVideoDto(
    val id: Long = 0,
    val versions: CommentVideoVersionsDto,
    val playlistUrl: String?,
    val checkForAd: Boolean = false,
    val thumbnailUrl: String?,
    val thumbnailDimensions: VideoThumbnailDimensionsDto
)
