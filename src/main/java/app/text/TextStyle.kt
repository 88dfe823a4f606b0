/*
 * With a null current typeface, Typeface.create falls back to the default family.
 */
package app.text

import android.graphics.Typeface
import android.widget.TextView

/** Switches the text between bold and normal, keeping the current font family. */
fun TextView.bold(bold: Boolean) {
    setTypeface(Typeface.create(typeface, if (bold) Typeface.BOLD else Typeface.NORMAL))
}
