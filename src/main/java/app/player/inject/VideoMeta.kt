/*
 * Pairs a video id with a URL that may be null.
 */
package app.player.inject

data class VideoMeta(
    val id: Long,
    val url: String?
)
