/*
 * Declares a factory that returns a Drawable on each create call.
 */
package app.drawable

import android.graphics.drawable.Drawable

interface DrawableFactory {
    fun create(): Drawable
}
