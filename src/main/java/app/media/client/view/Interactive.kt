/*
 * An extension on any View; it only sets the two flags and never clears them.
 */
package app.media.client.view

import android.view.View

/**
 * Makes the view take the touches that land on it (clickable and focusable), so they do not fall
 * through to the content drawn beneath it.
 */
fun View.setInteractive() {
    isClickable = true
    isFocusable = true
}
