/*
 * Count animation text view that, at construction, forwards the text color entry at index 1 and
 * the padding entry at index 0 of its styleable set to style helpers.
 */
package uk.co.valroro.theme.widget.layout

import android.content.Context
import android.util.AttributeSet
import com.daasuu.cat.CountAnimationTextView
import uk.co.valroro.gifting4women.R
import ui.style.handlePadding
import ui.style.handleTextColor
import ui.style.withStyledAttributes
class DCountAnimationTextView(context: Context, attrs: AttributeSet?) : CountAnimationTextView(context, attrs) {
    init {
        readAttributes(attrs)
    }

    fun readAttributes(attrs: AttributeSet?) {
        context.withStyledAttributes(attrs,R.styleable.DCountAnimationTextView) {
            it.handleTextColor(this, 1)
            it.handlePadding(this, 0)
        }
    }

}
