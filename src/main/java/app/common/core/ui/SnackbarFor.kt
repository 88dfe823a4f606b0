/*
 * Builds short snackbars in caller-chosen colours. snackbarFor hands out a ThemedSnackbar only
 * while the fragment is added and still has a view, so a caller that gets null simply shows
 * nothing.
 */
package app.common.core.ui

import android.view.View
import androidx.fragment.app.Fragment
import com.google.android.material.snackbar.Snackbar

/**
 * Shows a short message in a snackbar coloured by the screen's theme.
 */
class ThemedSnackbar {
    fun show(anchor: View, message: String, textColor: Int, backgroundColor: Int) {
        // Both colours are resolved colour ints, not resource ids, and the message stays up for
        // the short duration.
        Snackbar.make(anchor, message, Snackbar.LENGTH_SHORT)
            .setTextColor(textColor)
            .setBackgroundTint(backgroundColor)
            .show()
    }
}

/**
 * The fragment's snackbar, or null while the fragment is not added (nothing to show it on).
 */
fun snackbarFor(fragment: Fragment): ThemedSnackbar? =
    if (fragment.isAdded && fragment.view != null) ThemedSnackbar() else null
