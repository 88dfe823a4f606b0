/*
 * Loads a drawable resource, copies it, and applies a tint colour and optional blend mode to the
 * copy. The Application extension does the work, and the top-level function forwards to it with
 * the application as an explicit argument.
 */
package app.drawable

import android.app.Application
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.DrawableCompat

fun Application.tintDrawable(drawableRes: Int, color: Int, mode: PorterDuff.Mode? = null): Drawable {
    // A null from getDrawable, such as for a missing resource, throws at the non-null assertion.
    val drawable = AppCompatResources.getDrawable(this, drawableRes)!!
    // newDrawable plus mutate gives an instance whose tint does not affect other drawables sharing
    // the same constant state.
    val copy = drawable.constantState?.newDrawable()?.mutate()
    // When the drawable has no constant state, this empty ShapeDrawable is returned untinted.
    var wrappedDrawable: Drawable = ShapeDrawable()
    if (copy != null) {
        wrappedDrawable = DrawableCompat.wrap(copy)
        DrawableCompat.setTint(wrappedDrawable, color)
        if (mode != null) {
            DrawableCompat.setTintMode(wrappedDrawable, mode)
        }
    }
    return wrappedDrawable
}

/**
 * [tintDrawable] in the argument form ThemeColors calls it in.
 */
@JvmName("tintDrawableOf")
fun tintDrawable(application: Application, drawableRes: Int, color: Int, mode: PorterDuff.Mode? = null): Drawable =
    application.tintDrawable(drawableRes, color, mode)
