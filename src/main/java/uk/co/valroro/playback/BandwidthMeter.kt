/*
 * Wraps a single DefaultBandwidthMeter; a source and the player must share this wrapper's meter
 * for loads to update the estimate the player reads.
 */
package uk.co.valroro.playback

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter

/**
 * The app's bandwidth meter, handed to a source so its loads feed the estimate and the player's
 * track selection reads it; backed by ExoPlayer 2's DefaultBandwidthMeter.
 */
class BandwidthMeter {
	val meter: DefaultBandwidthMeter = DefaultBandwidthMeter()

	/** Current estimate in bits per second. */
	fun bitrateEstimate(): Long = meter.bitrateEstimate
}
