package uk.co.valroro.disciple.core.service.posts.dto

/**
 * Every field defaults, so zero width or height can mean unset.
 */
data class VideoVersionDto(
    val baseUrl: String? = null,
    val thumbnailUrl: String? = null,
    val width: Int = 0,
    val height: Int = 0
)
