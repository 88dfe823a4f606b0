package app.drawable

import android.graphics.drawable.Drawable

/**
 * Builds a Drawable on demand; each call may return a new instance.
 */
interface DrawableFactory {
    fun create(): Drawable
}
