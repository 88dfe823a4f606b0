/*
 * onStateChanged passes the play-when-ready flag beside the state number, and onVideoSizeChanged
 * gives width, height, a rotation and a ratio.
 */
package app.player

/**
 * Callbacks of a video player: its state (1 idle, 2 preparing, 3 buffering, 4 ready, 5 ended), its errors and the
 * size of the video it shows.
 */
interface PlayerListener {
    fun onStateChanged(playWhenReady: Boolean, playbackState: Int)

    fun onError(e: Exception)

    fun onVideoSizeChanged(width: Int, height: Int, unappliedRotationDegrees: Int, ratio: Float)
}
