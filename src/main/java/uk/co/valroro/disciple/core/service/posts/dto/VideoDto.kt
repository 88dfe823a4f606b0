package uk.co.valroro.disciple.core.service.posts.dto

/**
 * id and checkForAd default to 0 and false; versions and thumbnailDimensions are required.
 * VideoDto2 is this class under another name: its callers import it as `VideoDto as VideoDto2`.
 */
data class VideoDto(
    val id: Long = 0,
    val versions: VideoVersionsDto,
    val playlistUrl: String?,
    val checkForAd: Boolean = false,
    val thumbnailUrl: String?,
    val thumbnailDimensions: VideoThumbnailDimensionsDto
)
