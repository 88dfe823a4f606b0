/*
 * Coordinator layout, left open for subclasses, that passes the padding and shape entries of its
 * styleable set to shared helpers during init.
 */
package uk.co.valroro.theme.widget.layout

import android.content.Context
import android.util.AttributeSet
import androidx.coordinatorlayout.widget.CoordinatorLayout
import uk.co.valroro.gifting4women.R
import ui.style.handlePadding
import ui.style.handleShape
import ui.style.withStyledAttributes
open class DCoordinatorLayout(context: Context, attrs: AttributeSet?) : CoordinatorLayout(context, attrs) {

    init {
        readAttributes(attrs)
    }

    /**
     * Indices 0 and 1 must match the generated styleable array.
     */
    fun readAttributes(attrs: AttributeSet?) {
        context.withStyledAttributes(attrs,R.styleable.DCoordinatorLayout) {
            it.handlePadding(this, 0)
            it.handleShape(this, 1)
        }
    }

}
