package uk.co.valroro.disciple.core.service.posts.dto

/**
 * Every field defaults, so zero width or height can mean unset.
 * VideoVersionDto2 is this class under another name: its callers import it as `VideoVersionDto as VideoVersionDto2`.
 */
data class VideoVersionDto(
    val baseUrl: String? = null,
    val thumbnailUrl: String? = null,
    val width: Int = 0,
    val height: Int = 0
)
