/*
 * The init block reads the DRelativeLayout styleable and passes background, tint and shape indices
 * to shared ui.style handlers. The class is open, so a subclass's own init runs only after these
 * attributes have been applied, and that subclass can call readAttributes again.
 */
package uk.co.valroro.theme.widget.layout

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import uk.co.valroro.gifting4women.R
import ui.style.handleBackground
import ui.style.handleBackgroundTint
import ui.style.handleShape
import ui.style.withStyledAttributes

/**
 * Open RelativeLayout applying themed background, background tint and shape, in that order, at
 * construction.
 */
open class DRelativeLayout(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {
    init {
        readAttributes(attrs)
    }

    fun readAttributes(attrs: AttributeSet?) {
        context.withStyledAttributes(attrs, R.styleable.DRelativeLayout) {
            it.handleBackground(this, R.styleable.DRelativeLayout_d_background)
            it.handleBackgroundTint(this, R.styleable.DRelativeLayout_d_background_tint)
            it.handleShape(this, R.styleable.DRelativeLayout_d_shape)
        }
    }

}
