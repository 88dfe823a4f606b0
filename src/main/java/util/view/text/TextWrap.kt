/*
 * Switches a TextView between one line and unlimited lines by setting isSingleLine and maxLines
 * together.
 */
package util.view.text

import android.widget.TextView

/**
 * Lets the text run over as many lines as it needs (true) or keeps it to one line (false).
 */
fun TextView.setWrapText(wrap: Boolean) {
    isSingleLine = !wrap
    maxLines = if (wrap) Int.MAX_VALUE else 1
}
