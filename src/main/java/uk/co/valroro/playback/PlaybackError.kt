/*
 * Classifies an exception into a Type once, at construction. Anything other than an
 * ExoPlaybackException is unknown, and renderer or unexpected failures are generic. Source
 * failures are sorted by walking their cause chain until a known exception class appears.
 */
package uk.co.valroro.playback

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ParserException
import com.google.android.exoplayer2.source.BehindLiveWindowException
import com.google.android.exoplayer2.upstream.HttpDataSource
import java.io.InterruptedIOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Sorts a player error into what the screen does about it: a stream fault on the server side
 * (bad response, unreadable media, stale live window), the user's own connection, a cancelled
 * load that needs nothing, a player/decoder fault, or anything else.
 */
class PlaybackError(val exception: Exception) {

	enum class Type { streamError, userConnectivity, ignore, generic, unknown }

	val type: Type = classify(exception)

	private fun classify(e: Exception): Type {
		if (e !is ExoPlaybackException) return Type.unknown
		// ExoPlaybackException types other than source, renderer and unexpected map to unknown.
		return when (e.type) {
			ExoPlaybackException.TYPE_SOURCE -> classifySource(e.sourceException)
			ExoPlaybackException.TYPE_RENDERER,
			ExoPlaybackException.TYPE_UNEXPECTED -> Type.generic
			else -> Type.unknown
		}
	}

	private fun classifySource(cause: Exception): Type {
		var c: Throwable? = cause
		// The outermost matching cause wins. An HttpDataSourceException caused by
		// UnknownHostException is userConnectivity, because the wrapper matches no case and the
		// loop moves on to its cause. SocketTimeoutException is an InterruptedIOException, so its
		// branch must stay above the ignore branch.
		while (c != null) {
			when (c) {
				is HttpDataSource.InvalidResponseCodeException,
				is ParserException,
				is BehindLiveWindowException -> return Type.streamError
				is UnknownHostException,
				is ConnectException,
				is SocketTimeoutException -> return Type.userConnectivity
				is InterruptedIOException -> return Type.ignore
			}
			c = c.cause
		}
		// An HTTP failure without a response code means the request never got an answer.
		return if (cause is HttpDataSource.HttpDataSourceException) Type.userConnectivity else Type.streamError
	}
}
