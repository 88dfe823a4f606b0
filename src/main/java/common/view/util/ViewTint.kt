/*
 * Sets alpha to 1 or 0.5, so any other alpha given to the view is overwritten.
 */
package common.view.util

import android.view.View

/**
 * Shows a view as enabled or not without changing whether it takes clicks.
 */
object ViewTint {

    const val DISABLED_ALPHA = 0.5f

    fun setEnabledTint(view: View, enabled: Boolean) {
        view.alpha = if (enabled) 1f else DISABLED_ALPHA
    }
}
