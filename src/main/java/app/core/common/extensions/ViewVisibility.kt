/*
 * GONE rather than INVISIBLE, so a hidden view also frees its layout space.
 */
package app.core.common.extensions

import android.view.View

/**
 * VISIBLE when [visible], otherwise GONE.
 */
fun View.visible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}
