package uk.co.valroro.theme.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import uk.co.valroro.gifting4women.R
import ui.style.handleBackground
import ui.style.handleBackgroundTint
import ui.style.handleShape
import ui.style.withStyledAttributes

/**
 * Plain view, such as a divider, applying themed background, background tint and shape, in that
 * order, at construction.
 */
class DView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    init {
        readAttributes(attrs)
    }

    fun readAttributes(attrs: AttributeSet?) {
        context.withStyledAttributes(attrs, R.styleable.DView) {
            it.handleBackground(this, R.styleable.DView_d_background)
            it.handleBackgroundTint(this, R.styleable.DView_d_background_tint)
            it.handleShape(this, R.styleable.DView_d_shape)
        }
    }

}
