/*
 * Builds a progressive MP4 media source for a Uri and passes the caller's scaling mode through to
 * the player.
 */
package uk.co.valroro.playback

import android.content.Context
import android.net.Uri
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory

/**
 * A progressive MP4 at [uri], local (file/asset/content) or remote (http/https). [videoMode] is the
 * ExoPlayer scaling mode: 1 fits the frame, 2 fits with cropping.
 */
class Mp4VideoSource(
	override val context: Context,
	private val userAgent: String,
	private val uri: Uri,
	private val videoMode: Int
) : VideoSource {
	/**
	 * No meter here, so progressive loads feed no estimate, and VideoPlayer builds its player
	 * without setting one.
	 */
	override val bandwidthMeter: BandwidthMeter? = null
	override val videoScalingMode: Int get() = videoMode

	/**
	 * DefaultDataSourceFactory picks a file, asset, content or HTTP loader from the Uri's scheme,
	 * and uses userAgent for HTTP.
	 */
	override fun createMediaSource(): MediaSource =
		ProgressiveMediaSource.Factory(DefaultDataSourceFactory(context, userAgent))
			.createMediaSource(MediaItem.fromUri(uri))
}
