/*
 * Wraps one SimpleExoPlayer per instance and adapts it to two listener interfaces and a
 * MediaPlayerControl. The player is built with the source's bandwidth meter, and the init block
 * applies the source's scaling mode and registers the internal listeners. Those listeners
 * translate ExoPlayer callbacks into EventListener state and error reports and into Listener load,
 * decoder and frame diagnostics. release removes both internal listeners and frees the player, so
 * any call after it reaches a released player.
 */
package uk.co.valroro.playback

import android.view.Surface
import android.widget.MediaController
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.source.LoadEventInfo
import com.google.android.exoplayer2.source.MediaLoadData
import com.google.android.exoplayer2.video.VideoSize

/**
 * Plays one [VideoSource] on an ExoPlayer 2 SimpleExoPlayer, reporting in the ExoPlayer 1 style
 * its screens were written for: states 1 idle, 2 preparing, 3 buffering, 4 ready, 5 ended.
 * An ad ([isAd]) cannot be paused or seeked from the playback controls.
 */
class VideoPlayer(private val source: VideoSource, private val isAd: Boolean) {

	/**
	 * playbackState carries the 1–5 code computed by reportState, not an ExoPlayer STATE_
	 * constant.
	 */
	interface EventListener {
		fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int)
		fun onError(e: Exception)
		fun onVideoSizeChanged(width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float)
	}

	/** Load, decoder and frame diagnostics. */
	interface Listener {
		fun onLoadStarted(format: Format, type: Int, startTimeUs: Long)
		fun onDroppedFrames(count: Int, elapsedMs: Long, totalMs: Long)
		fun onLoadCompleted(format: Format, type: Int, startTimeUs: Long)
		fun onSeekCompleted(elapsedMs: Int, totalMs: Long)
		fun onFrameRendered(sourceId: Int, length: Long, type: Int, trigger: Int, format: Format, startTimeMs: Long, endTimeMs: Long)
		fun onDecoderInitialized(decoderName: String, initializedTimestampMs: Long, initializationDurationMs: Long)
		fun onFrameProcessed(sourceId: Int, bytesLoaded: Long, type: Int, trigger: Int, format: Format, startTimeMs: Long, endTimeMs: Long, elapsedRealtimeMs: Long, durationMs: Long)
	}

	/**
	 * Without a meter from the source, the builder keeps ExoPlayer's own default meter.
	 */
	private val player: SimpleExoPlayer = SimpleExoPlayer.Builder(source.context).apply {
		source.bandwidthMeter?.let { setBandwidthMeter(it.meter) }
	}.build()
	private var eventListener: EventListener? = null
	private var listener: Listener? = null
	/**
	 * Makes prepare set the media source only on its first call.
	 */
	private var prepared = false
	/**
	 * Becomes true at the first READY and never resets, so buffering before it reports 2 and
	 * buffering after it reports 3.
	 */
	private var everReady = false
	/**
	 * Running total of dropped frames over the player's life, passed as the third argument of
	 * onDroppedFrames.
	 */
	private var droppedTotal = 0L
	/**
	 * Elapsed realtime of the last seekTo call; onSeekProcessed measures the seek from it.
	 */
	private var seekStartedMs = 0L

	private val playerListener = object : Player.Listener {
		// Changes of state and of play-when-ready both report the pair together, so a listener can
		// receive the same state twice in a row.
		override fun onPlaybackStateChanged(state: Int) = reportState()
		override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) = reportState()
		override fun onPlayerError(error: ExoPlaybackException) {
			eventListener?.onError(error)
		}
		override fun onVideoSizeChanged(videoSize: VideoSize) {
			eventListener?.onVideoSizeChanged(videoSize.width, videoSize.height, videoSize.unappliedRotationDegrees, videoSize.pixelWidthHeightRatio)
		}
	}

	private val analyticsListener = object : AnalyticsListener {
		override fun onLoadStarted(eventTime: AnalyticsListener.EventTime, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData) {
			// Loads without a track format, such as manifest loads, are not reported.
			val format = mediaLoadData.trackFormat ?: return
			// The start time goes out in microseconds: a load starting at 2,500 ms is reported as
			// 2,500,000.
			listener?.onLoadStarted(format, mediaLoadData.dataType, mediaLoadData.mediaStartTimeMs * 1000)
			// onFrameRendered receives this load's track type, requested length (C.LENGTH_UNSET
			// when open-ended), data type, selection reason and media time range in ms.
			listener?.onFrameRendered(mediaLoadData.trackType, loadEventInfo.dataSpec.length, mediaLoadData.dataType,
				mediaLoadData.trackSelectionReason, format, mediaLoadData.mediaStartTimeMs, mediaLoadData.mediaEndTimeMs)
		}

		override fun onLoadCompleted(eventTime: AnalyticsListener.EventTime, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData) {
			val format = mediaLoadData.trackFormat ?: return
			listener?.onLoadCompleted(format, mediaLoadData.dataType, mediaLoadData.mediaStartTimeMs * 1000)
			// onFrameProcessed receives the finished load's bytes and timings: the elapsed
			// realtime at completion and the load's duration.
			listener?.onFrameProcessed(mediaLoadData.trackType, loadEventInfo.bytesLoaded, mediaLoadData.dataType,
				mediaLoadData.trackSelectionReason, format, mediaLoadData.mediaStartTimeMs, mediaLoadData.mediaEndTimeMs,
				loadEventInfo.elapsedRealtimeMs, loadEventInfo.loadDurationMs)
		}

		override fun onDroppedVideoFrames(eventTime: AnalyticsListener.EventTime, droppedFrames: Int, elapsedMs: Long) {
			// For example, callbacks of 3 and then 5 dropped frames report totals of 3 and then 8.
			droppedTotal += droppedFrames
			listener?.onDroppedFrames(droppedFrames, elapsedMs, droppedTotal)
		}

		override fun onVideoDecoderInitialized(eventTime: AnalyticsListener.EventTime, decoderName: String, initializedTimestampMs: Long, initializationDurationMs: Long) {
			listener?.onDecoderInitialized(decoderName, initializedTimestampMs, initializationDurationMs)
		}

		override fun onSeekProcessed(eventTime: AnalyticsListener.EventTime) {
			// eventTime.realtimeMs uses the same SystemClock.elapsedRealtime base that seekTo
			// records, so the difference is the seek's duration in ms. A seek that did not go
			// through seekTo is measured from the previous seekTo, or from 0 if there was none.
			listener?.onSeekCompleted((eventTime.realtimeMs - seekStartedMs).toInt(), player.duration)
		}
	}

	init {
		player.videoScalingMode = source.videoScalingMode
		player.addListener(playerListener)
		player.addAnalyticsListener(analyticsListener)
	}

	/**
	 * IDLE gives 1, BUFFERING before any READY gives 2, BUFFERING after one gives 3, READY gives 4
	 * and sets everReady, and ENDED gives 5.
	 */
	private fun reportState() {
		val state = when (player.playbackState) {
			Player.STATE_BUFFERING -> if (everReady) 3 else 2
			Player.STATE_READY -> { everReady = true; 4 }
			Player.STATE_ENDED -> 5
			else -> 1
		}
		eventListener?.onPlayerStateChanged(player.playWhenReady, state)
	}

	fun setEventListener(listener: EventListener?) {
		eventListener = listener
	}

	fun setListener(listener: Listener?) {
		this.listener = listener
	}

	/** Loads the source the first time; later calls retry a player that stopped on an error. */
	fun prepare() {
		// The media source is set only once. Later calls re-prepare only when the player has
		// fallen back to IDLE, as after an error, and do nothing while it is buffering, ready or
		// ended.
		if (!prepared) {
			player.setMediaSource(source.createMediaSource())
			prepared = true
		}
		if (player.playbackState == Player.STATE_IDLE) player.prepare()
	}

	fun setSurface(surface: Surface?) = player.setVideoSurface(surface)

	/**
	 * Has the same effect as setPlayWhenReady.
	 */
	fun setAutoPlay(autoPlay: Boolean) {
		player.playWhenReady = autoPlay
	}

	fun setPlayWhenReady(playWhenReady: Boolean) {
		player.playWhenReady = playWhenReady
	}

	fun seekTo(positionMs: Long) {
		// The start time is taken before the seek so that onSeekProcessed can measure from it.
		seekStartedMs = android.os.SystemClock.elapsedRealtime()
		player.seekTo(positionMs)
	}

	fun currentPosition(): Long = player.currentPosition

	fun setMuted(muted: Boolean) {
		// Playback continues at volume 0, and unmuting always restores volume 1, not any earlier
		// level.
		player.volume = if (muted) 0f else 1f
	}

	fun release() {
		// The listeners come off before release, so no callbacks reach this wrapper during
		// teardown.
		player.removeListener(playerListener)
		player.removeAnalyticsListener(analyticsListener)
		player.release()
	}

	/** This player as the MediaPlayerControl that PlaybackControls drives. */
	fun mediaPlayer(): MediaController.MediaPlayerControl = control

	/**
	 * A single instance is made with the player, so mediaPlayer always returns the same object.
	 */
	private val control = object : MediaController.MediaPlayerControl {
		override fun start() { player.playWhenReady = true }
		override fun pause() { player.playWhenReady = false }
		// A negative duration (C.TIME_UNSET before it is known) or zero reports 0.
		override fun getDuration(): Int = player.duration.takeIf { it > 0 }?.toInt() ?: 0
		override fun getCurrentPosition(): Int = player.currentPosition.toInt()
		override fun seekTo(pos: Int) = this@VideoPlayer.seekTo(pos.toLong())
		// Counts as playing only when play-when-ready is set and the state is READY, so buffering
		// with play-when-ready set reports false.
		override fun isPlaying(): Boolean = player.playWhenReady && player.playbackState == Player.STATE_READY
		override fun getBufferPercentage(): Int = player.bufferedPercentage
		// An ad disables pause and seeking in both directions; start still works.
		override fun canPause(): Boolean = !isAd
		override fun canSeekBackward(): Boolean = !isAd
		override fun canSeekForward(): Boolean = !isAd
		override fun getAudioSessionId(): Int = player.audioSessionId
	}
}
