package uk.co.valroro.disciple.core.service.posts.dto

/**
 * Both dimensions are required plain Ints with no default value.
 * VideoThumbnailDimensions is this class under another name (`VideoThumbnailDimensionsDto as VideoThumbnailDimensions`).
 */
data class VideoThumbnailDimensionsDto(
    val width: Int,
    val height: Int
)
