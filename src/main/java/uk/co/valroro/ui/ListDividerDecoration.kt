/*
 * A capitalised factory function that reads like a constructor: it resolves the attribute once, at
 * creation, so later theme changes do not reach the divider.
 */
package uk.co.valroro.ui

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import app.mediaplayer.notify.DividerItemDecoration

/**
 * A list divider whose drawable is a theme attribute (e.g. android.R.attr.listDivider), resolved
 * from [context]'s theme; drawn by [DividerItemDecoration] (no divider when the theme has none).
 */
fun ListDividerDecoration(
    context: Context,
    orientation: Int,
    dividerAttr: Int,
    showLastDivider: Boolean
): RecyclerView.ItemDecoration {
    val attributes = context.obtainStyledAttributes(intArrayOf(dividerAttr))
    val divider = attributes.getDrawable(0)
    // Recycling hands back the TypedArray; the drawable already read from it stays usable.
    attributes.recycle()
    return DividerItemDecoration(orientation, divider, showLastDivider)
}
