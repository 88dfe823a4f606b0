package uk.co.valroro.disciple.core.service.posts.dto

import uk.co.valroro.disciple.core.kernel.model.value.ImageFromApi
import uk.co.valroro.disciple.core.kernel.model.value.ImageVersion2
import uk.co.valroro.disciple.core.kernel.model.value.ImageVersions2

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
) {
    /** The thumbnail as a one-version image, so it shows where a post image would; null without a url. */
    val thumbnail: ImageFromApi?
        get() = thumbnailUrl?.let { url ->
            val extension = url.substringAfterLast('.', "")
            ImageFromApi(id.toString(), ImageVersions2(mapOf("thumbnail" to ImageVersion2(url, url, extension,
                    "image/$extension", thumbnailDimensions.width, thumbnailDimensions.height))))
        }
}
