/*
 * Operations a video player screen exposes: starting a chain, showing buffering, and reacting to
 * window focus.
 */
package uk.co.valroro.domain.video

import uk.co.valroro.disciple.core.repository.video.model.entity.VideoChain

interface VideoPlayerView {
    fun start(videos: VideoChain)
    fun showBuffering()
    fun onWindowFocusChanged(hasFocus: Boolean)
}
