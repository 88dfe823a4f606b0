/*
 * Card view that sets its background color from XML at construction: init opens the styled array
 * and routes it through the static applyAttributes into applyBackgroundColor.
 */
package uk.co.valroro.theme.widget.layout

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import androidx.cardview.widget.CardView
import uk.co.valroro.gifting4women.R
import ui.style.fixAlpha
import ui.style.themeOfView
import ui.style.withStyledAttributes
class DCardView(context: Context, attrs: AttributeSet?) : CardView(context, attrs) {
    init {
        readAttributes(attrs)
    }

    fun readAttributes(attrs: AttributeSet?) {
        context.withStyledAttributes(attrs, R.styleable.DCardView) {
            applyAttributes(this@DCardView, it)
        }
    }

    companion object {
        @JvmStatic
        fun applyAttributes(view: DCardView, array: TypedArray) {
            view.apply {
                applyBackgroundColor(array)
            }
        }
    }

    /**
     * Does nothing unless d_background is set, and index 0 gives alpha with a default of 1. A
     * value starting with # or @ is resolved as a color, any other is parsed as a theme index, and
     * toInt throws NumberFormatException if it is not numeric.
     */
    fun applyBackgroundColor(typedArray: TypedArray) {
        if (typedArray.hasValue(R.styleable.DCardView_d_background)) {
            val alpha = typedArray.getFloat(0, 1f)

            val color = typedArray.getString(R.styleable.DCardView_d_background)!!.let { backgroundColor ->
                when {
                    backgroundColor.startsWith("#") -> typedArray.getColorStateList(R.styleable.DView_d_background)!!.defaultColor
                    backgroundColor.startsWith("@") -> typedArray.getColorStateList(R.styleable.DView_d_background)!!.defaultColor
                    else -> themeOfView(this@DCardView).getColor(backgroundColor.toInt())
                }
            }

            // Example: an alpha of 0.5 goes through fixAlpha, while an absent alpha of 1 leaves
            // the color unchanged.
            val resultColor = if (alpha < 1f) context.fixAlpha(alpha, color) else color

            setCardBackgroundColor(resultColor)
        }

    }

}
