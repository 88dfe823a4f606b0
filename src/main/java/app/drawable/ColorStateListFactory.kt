/*
 * Declares a factory that returns a ColorStateList on each create call.
 */
package app.drawable

import android.content.res.ColorStateList

interface ColorStateListFactory {
    fun create(): ColorStateList
}
