/*
 * Uses GONE, not INVISIBLE, so a hidden view also gives up its layout space.
 */
package uk.co.valroro.ui

import android.view.View

/** Hides the view (GONE) when [hide] is true, shows it otherwise. */
fun View.hide(hide: Boolean) {
    visibility = if (hide) View.GONE else View.VISIBLE
}
