/*
 * The context must be non-null or construction throws. The listener runs after the superclass
 * hide, so the bar is already gone when it is told, and it is told on every hide call, even when
 * the bar was already hidden.
 */
package uk.co.valroro.widget

import android.content.Context
import android.widget.MediaController

/**
 * The video screens' play/pause/seek bar: a MediaController bound to a VideoPlayer's control,
 * with fast-forward/rewind buttons when [useFastForward] is set, that tells [hideListener] each
 * time it hides itself (on its own timeout or when asked).
 */
class PlaybackControls(context: Context?, useFastForward: Boolean, private val hideListener: Hide?) :
	MediaController(context!!, useFastForward) {

	interface Hide {
		fun onHidden()
	}

	override fun hide() {
		super.hide()
		hideListener?.onHidden()
	}
}
