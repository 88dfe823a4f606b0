package app.scope.ui

import android.graphics.Color
import androidx.annotation.ColorInt
import androidx.annotation.LayoutRes

/**
 * Supplies the [layoutResId] layout resource to inflate, and the status bar colour BaseFragment
 * applies for the screen. One class under many names: the ScreenCallbacks that callers import from
 * app.di, app.component and other packages is this one.
 */
interface ScreenCallbacks {
    /**
     * The annotation lets lint check that a layout resource id is returned.
     */
    @get:LayoutRes
    val layoutResId: Int

    /**
     * Black unless the screen overrides it, the colour BaseFragment uses when the bottom nav is
     * hidden.
     */
    @ColorInt
    fun statusBarColor(): Int = Color.BLACK
}
