/*
 * Draws a drawable divider between the items of a linear RecyclerView and reserves room for it.
 * The orientation is checked once at construction. getItemOffsets then adds space after each item,
 * and onDraw paints the divider into that space, both sized from the drawable's intrinsic width or
 * height. A null divider turns both steps into no-ops, so no space is reserved and nothing is
 * drawn.
 */
package app.mediaplayer.notify

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class DividerItemDecoration constructor(orientation: Int,
                                        private val divider: Drawable?,
                                        private val showLastDivider: Boolean) : RecyclerView.ItemDecoration() {
    /**
     * Holds only HORIZONTAL or VERTICAL once init has run; any other value makes construction
     * throw IllegalArgumentException.
     */
    private var orientation: Int = 0

    init {
        setOrientation(orientation)
    }

    /**
     * The drawable is resolved here, so a bad resource id gives a null divider instead of an
     * exception.
     */
    constructor(context: Context, orientation: Int, dividerResId: Int, showLastDivider: Boolean) : this(orientation, context.fetchDrawableOrNull(dividerResId), showLastDivider) {}

    override fun getItemOffsets(outRect: Rect, position: Int, parent: RecyclerView) {
        divider?.let {
            when (orientation) {
                LinearLayoutManager.VERTICAL   -> outRect.set(0, 0, 0, it.intrinsicHeight)
                LinearLayoutManager.HORIZONTAL -> outRect.set(0, 0, it.intrinsicWidth, 0)
            }
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView) {
        when (orientation) {
            LinearLayoutManager.VERTICAL -> drawHorizontalDividers(c, parent)
            else                         -> drawVerticalDividers(c, parent)
        }
    }

    private fun drawVerticalDividers(canvas: Canvas, view: RecyclerView) {
        val divider = divider ?: return //if null, don't do anything...

        // The top and bottom edges of each strip come from the parent's vertical padding, kept in
        // left and right; every attached child gets a divider at its right edge.
        val left = view.paddingTop
        val right = view.height - view.paddingBottom

        val childCount = view.childCount

        for (i in 0..childCount - 1) {
            val child = view.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams

            val leftBound = child.right + params.rightMargin
            val rightBound = leftBound + divider.getIntrinsicWidth()
            divider.setBounds(leftBound, left, rightBound, right)
            divider.draw(canvas)
        }
    }


    private fun drawHorizontalDividers(canvas: Canvas, view: RecyclerView) {
        val divider = divider ?: return //if null, don't do anything...

        val left = view.paddingLeft
        val right = view.width - view.paddingRight

        //Loop through all children
        //Skip the last child's divider when showLastDivider is set
        var childCount = view.childCount
        // With 5 attached children and the flag set, the loop covers indices 0 to 3, so the fifth
        // child gets no divider; with none attached the count becomes -1 and the range is empty.
        if (showLastDivider) childCount--

        for (i in 0..childCount - 1) {
            val child = view.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams

            // A child bottom of 200 with a bottom margin of 8 and a 2px drawable gives bounds from
            // 208 to 210.
            val topBound = child.bottom + params.bottomMargin
            val bottomBound = topBound + divider.getIntrinsicHeight()
            divider.setBounds(left, topBound, right, bottomBound)
            divider.draw(canvas)
        }
    }

    private fun setOrientation(value: Int) {
        if (value != LinearLayoutManager.HORIZONTAL && value != LinearLayoutManager.VERTICAL) {
            throw IllegalArgumentException("invalid orientation")
        }
        orientation = value
    }
}
