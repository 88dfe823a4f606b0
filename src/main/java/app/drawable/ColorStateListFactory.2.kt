package app.drawable

import android.content.res.ColorStateList

/**
 * Builds a ColorStateList on demand; each call may return a new instance.
 */
interface ColorStateListFactory {
    fun create(): ColorStateList
}
