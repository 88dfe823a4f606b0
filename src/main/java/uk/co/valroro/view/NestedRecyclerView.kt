/*
 * A RecyclerView nested inside a scrolling parent that caps its own height and decides, on each
 * move, whether the parent may take the touch gesture. Each touch starts with the parent told not
 * to intercept. While moving, the gesture is handed back only once the list can scroll no further
 * in the drag's direction.
 */
package uk.co.valroro.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.annotation.Px
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dialog2.ScreenMetrics
import uk.co.valroro.gifting4women.R
import kotlin.math.min

class NestedRecyclerView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet
) : RecyclerView(context, attrs) {

    @Px
    var maxHeight = ScreenMetrics.percentOfScreenHeight(45, 0)

    init {
        readMaxHeightAttribute(attrs)
    }

    fun readMaxHeightAttribute(attrs: AttributeSet) {

        val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.NestedRecyclerView, 0, 0)

        try {
            maxHeight = typedArray.getDimension(0, maxHeight.toFloat()).toInt()

        } finally {
            // Recycled in finally so the TypedArray is returned even if reading the dimension
            // throws.
            typedArray.recycle()
        }
    }

    override fun onInterceptTouchEvent(e: MotionEvent?): Boolean {
        parent?.requestDisallowInterceptTouchEvent(true)
        return super.onInterceptTouchEvent(e)
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {

        // Needs at least two historical samples to get a direction; a positive delta means the
        // finger moved down. Assumes a LinearLayoutManager and a non-null adapter, otherwise the
        // cast or !! throws.
        if (e.historySize >= 2) {
            val delta = e.getHistoricalY(1) - e.getHistoricalY(0)
            if(delta > 0) {
                if ((this.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition() == 0) {
                    parent?.requestDisallowInterceptTouchEvent(false)
                } else {
                    parent?.requestDisallowInterceptTouchEvent(true)
                }

            } else {
                if ((this.layoutManager as LinearLayoutManager).findLastCompletelyVisibleItemPosition() == adapter!!.itemCount-1) {
                    parent?.requestDisallowInterceptTouchEvent(false)
                } else {
                    parent?.requestDisallowInterceptTouchEvent(true)
                }
            }
        }

        return super.onTouchEvent(e)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        val heightMode = View.MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = View.MeasureSpec.getSize(heightMeasureSpec)

        var layoutManagerHeightSpec = heightMeasureSpec

        // A non-positive max height leaves the incoming spec untouched
        if (maxHeight > 0) {
            // Example with maxHeight 800: UNSPECIFIED becomes AT_MOST 800, AT_MOST 1200 becomes
            // AT_MOST 800, and EXACTLY 600 stays EXACTLY 600.
            when (heightMode) {
                View.MeasureSpec.UNSPECIFIED -> layoutManagerHeightSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST)
                View.MeasureSpec.AT_MOST -> layoutManagerHeightSpec = View.MeasureSpec.makeMeasureSpec(min(heightSize, maxHeight), View.MeasureSpec.AT_MOST)
                View.MeasureSpec.EXACTLY -> layoutManagerHeightSpec = View.MeasureSpec.makeMeasureSpec(min(heightSize, maxHeight), View.MeasureSpec.EXACTLY)
            }
        }

        super.onMeasure(widthMeasureSpec, layoutManagerHeightSpec)
    }
}
