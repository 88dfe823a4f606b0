/*
 * Converts a dp size to pixels but never exceeds the container's current height. For example, if
 * dpToPx gives 600 for a container 400 pixels tall, the result is 400.
 */
package app.core.base.ui.view

import android.view.View
import app.mention.view.dpToPx

/**
 * Converts [dp] to pixels, bounded by the laid-out height of [container] (no bound while the
 * container has not been measured yet).
 */
fun dpToPxLimit(container: View, dp: Int): Float {
    val px = container.dpToPx(dp)
    val bound = container.height
    return if (bound > 0) minOf(px, bound.toFloat()) else px
}
