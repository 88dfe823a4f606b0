/*
 * setAspectRatio stores the ratio and requests a new layout only when the value changes; onMeasure
 * then replaces the height the superclass measured.
 */
package uk.co.valroro.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * Image view whose height follows its measured width divided by the aspect ratio; with no ratio set
 * it measures as a plain image view.
 */
class AspectRatioImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {

    private var aspectRatio = 0f

    /**
     * Width over height, e.g. 1.5 for a 3:2 image; a ratio of 0 or less turns the rule off.
     */
    fun setAspectRatio(aspectRatio: Float) {
        if (this.aspectRatio != aspectRatio) {
            this.aspectRatio = aspectRatio
            requestLayout()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // For example, a 300-wide view with ratio 1.5 measures 200 tall; the height spec is not
        // consulted, and the division truncates toward zero.
        if (aspectRatio > 0f) {
            val width = measuredWidth
            setMeasuredDimension(width, (width / aspectRatio).toInt())
        }
    }
}
