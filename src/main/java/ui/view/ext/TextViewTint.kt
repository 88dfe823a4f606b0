/*
 * ColorStateList.valueOf applies the colour in every state, and TextViewCompat tints the drawables
 * also where the platform lacks a setter.
 */
package ui.view.ext

import android.content.res.ColorStateList
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.core.widget.TextViewCompat

/**
 * Tints a text view in one colour: its text and its compound drawables (the icon beside it).
 */
fun TextView.tintTextView(@ColorInt color: Int) {
    setTextColor(color)
    TextViewCompat.setCompoundDrawableTintList(this, ColorStateList.valueOf(color))
}
