/*
 * Small helpers over the standard listeners and image setter; onClick goes through clicked, so a
 * later onClick or clicked on the same view replaces the earlier action.
 */
package ui.view.extensions

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import ui.view.click.clicked

/** [clicked] under the name the archive rows use. */
fun View.onClick(action: () -> Unit) = clicked(action)

/** The action's result says whether the long press was consumed. */
fun View.onLongClick(action: () -> Boolean) {
    setOnLongClickListener { action() }
}

/** Shows the drawable as the view's icon; a null drawable clears it. */
fun ImageView.setIconDrawable(drawable: Drawable?) {
    setImageDrawable(drawable)
}
