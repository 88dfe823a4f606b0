/*
 * Static wrapper over the background property setter, callable from Java as
 * ViewBackgroundHelper.INSTANCE.setBackgroundDrawable.
 */
package lib.view.ext

import android.graphics.drawable.Drawable
import android.view.View

/**
 * Sets or clears (null) a view's background drawable.
 */
object ViewBackgroundHelper {
    fun setBackgroundDrawable(view: View, drawable: Drawable?) {
        view.background = drawable
    }
}
