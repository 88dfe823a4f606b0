/*
 * Wraps Toast so that callers pass only text; each message shows as a long toast through the given
 * context.
 */
package app.ui

import android.content.Context
import android.widget.Toast

/**
 * Tells the user about a failed or refused request with a short message over the current screen.
 */
class ErrorMessageHelper(private val context: Context) {

    fun showError(message: String) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }
}
