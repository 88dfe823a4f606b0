/*
 * Constraint layout that applies background and shape entries from its styleable set at
 * construction, except in the layout editor preview.
 */
package uk.co.valroro.theme.widget.layout

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import uk.co.valroro.gifting4women.R
import ui.style.handleBackground
import ui.style.handleShape
import ui.style.withStyledAttributes
class DConstraintLayout(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    init {
        readAttributes(attrs)
    }

    private fun readAttributes(attrs: AttributeSet?) {
        // isInEditMode is true in the design tool preview, so the preview shows the plain layout
        // without these helpers.
        if (isInEditMode) return
        context.withStyledAttributes(attrs,R.styleable.DConstraintLayout) {
            it.handleBackground(this, 1, 0)
            it.handleShape(this, 2)
        }
    }

}
