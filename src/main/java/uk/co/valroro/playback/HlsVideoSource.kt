/*
 * Builds an ExoPlayer HLS media source from a URL string, loading through a data source factory
 * that reports its transfers to the given bandwidth meter.
 */
package uk.co.valroro.playback

import android.content.Context
import android.net.Uri
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory

/** An HTTP Live Streaming source at [url]; its segment loads feed [bandwidthMeter]. */
class HlsVideoSource(
	override val context: Context,
	private val userAgent: String,
	private val url: String,
	override val bandwidthMeter: BandwidthMeter?
) : VideoSource {
	override fun createMediaSource(): MediaSource {
		// With a null meter the factory gets no transfer listener, so these loads feed no
		// estimate.
		val dataSourceFactory = DefaultDataSourceFactory(context, userAgent, bandwidthMeter?.meter)
		// Uri.parse accepts any string without checking it.
		return HlsMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(Uri.parse(url)))
	}
}
