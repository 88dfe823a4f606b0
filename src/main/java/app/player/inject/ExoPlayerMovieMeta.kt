/*
 * Playback data for a post: its video, plus an ad video that starts null and can be set later.
 */
package app.player.inject

data class ExoPlayerMovieMeta(
    val hasAd : Boolean,
    val postId: Long,
    val video: VideoMeta,
    var adVideo : VideoMeta? = null
)
