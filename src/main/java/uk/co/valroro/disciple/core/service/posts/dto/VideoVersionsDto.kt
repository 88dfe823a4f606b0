package uk.co.valroro.disciple.core.service.posts.dto

/**
 * Any quality level may be null, so readers must check each.
 */
data class VideoVersionsDto(
    val lowQuality: VideoVersionDto?,
    val mediumQuality: VideoVersionDto?,
    val highQuality: VideoVersionDto?
)
