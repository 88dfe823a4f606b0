/*
 * Open linear layout that, during init, applies background, background tint and shape entries from
 * its styleable set through shared helpers, in that order.
 */
package uk.co.valroro.theme.widget.layout

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import uk.co.valroro.gifting4women.R
import ui.style.handleBackground
import ui.style.handleBackgroundTint
import ui.style.handleShape
import ui.style.withStyledAttributes
open class DLinearLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    init {
        readAttributes(attrs)
    }

    fun readAttributes(attrs: AttributeSet?) {
        context.withStyledAttributes(attrs,R.styleable.DLinearLayout) {
            // Indices 1, 0, 2 and 3 must match the generated styleable array.
            it.handleBackground(this, 1, 0)
            it.handleBackgroundTint(this, 2)
            it.handleShape(this, 3)
        }
    }

}
