/*
 * Describes one playable video for a player to read: only the scaling mode has a default, scale to
 * fit, so each implementer supplies the context, an optional bandwidth meter and the media source.
 */
package uk.co.valroro.playback

import android.content.Context
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.source.MediaSource

/**
 * What a VideoPlayer plays: the context to build the player in, the ExoPlayer 2 media source, the
 * bandwidth meter its loads report to (if any) and how frames are scaled into the surface.
 */
interface VideoSource {
	val context: Context
	val bandwidthMeter: BandwidthMeter?
	val videoScalingMode: Int get() = C.VIDEO_SCALING_MODE_SCALE_TO_FIT
	fun createMediaSource(): MediaSource
}
