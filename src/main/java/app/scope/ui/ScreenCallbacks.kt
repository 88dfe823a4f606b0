package app.scope.ui

import androidx.annotation.LayoutRes

/**
 * Supplies the [layoutResId] layout resource to inflate.
 */
interface ScreenCallbacks {
    /**
     * The annotation lets lint check that a layout resource id is returned.
     */
    @get:LayoutRes
    val layoutResId: Int
}
