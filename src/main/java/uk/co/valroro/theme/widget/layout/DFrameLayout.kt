/*
 * Frame layout that, during init, hands padding at index 0 and shape at index 1 from its styleable
 * set to shared style helpers.
 */
package uk.co.valroro.theme.widget.layout

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import uk.co.valroro.gifting4women.R
import ui.style.handlePadding
import ui.style.handleShape
import ui.style.withStyledAttributes
class DFrameLayout(context: Context, attrs: AttributeSet?) :
        FrameLayout(context, attrs) {
    init {
        readAttributes(attrs)
    }

    fun readAttributes(attrs: AttributeSet?) {
        context.withStyledAttributes(attrs,R.styleable.DFrameLayout) {
            it.handlePadding(this, 0)
            it.handleShape(this, 1)
        }
    }

}
