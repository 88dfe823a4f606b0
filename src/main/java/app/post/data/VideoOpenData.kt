/*
 * Carries post and video ids with ad-check and liked flags.
 */
package app.post.data

data class VideoOpenData(
    val postId: String,
    val videoId: String,
    val checkForAds: Boolean,
    val liked: Boolean
)
