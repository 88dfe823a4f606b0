/*
 * A ViewPager whose height is always exactly measureHeight, ignoring the parent's height spec; it
 * is 0 until setMeasureHeight stores a value and requests a new layout.
 */
package uk.co.valroro.view

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

class ViewPagerMeasure(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {

    var measureHeight: Int = 0

    fun setMeasureHeight(width: Int, height: Int) {
        measureHeight = height
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(measureHeight, MeasureSpec.EXACTLY))
    }
}
