/*
 * Holds one media item; aspectRatio divides width by height and treats a missing side as 1, so
 * 1920 by 1080 gives about 1.78.
 */
package ui.media

import app.posts.feed.PostMediaType

data class MediaData(
    val url: String,
    val blur: Boolean,
    val mediaType: PostMediaType,
    val width: Int? = null,
    val height: Int? = null
) {
    val aspectRatio = (width?.toFloat() ?: 1f) / (height?.toFloat() ?: 1f)

    val isBlurEnabled: Boolean
        get() = blur

    fun isVideo(): Boolean = !blur && mediaType == PostMediaType.VIDEO
}
