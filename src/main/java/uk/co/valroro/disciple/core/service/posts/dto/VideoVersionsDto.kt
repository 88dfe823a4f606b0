package uk.co.valroro.disciple.core.service.posts.dto

/**
 * Any quality level may be null, so readers must check each.
 * VideoVersionsDto2 is this class under another name: its callers import it as `VideoVersionsDto as VideoVersionsDto2`.
 */
data class VideoVersionsDto(
    val lowQuality: VideoVersionDto?,
    val mediumQuality: VideoVersionDto?,
    val highQuality: VideoVersionDto?
)
