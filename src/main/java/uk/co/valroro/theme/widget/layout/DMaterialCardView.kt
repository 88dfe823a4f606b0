/*
 * Open material card view that applies card background and border entries from XML at construction
 * and lets callers toggle its stroke at runtime.
 */
package uk.co.valroro.theme.widget.layout

import android.content.Context
import android.util.AttributeSet
import uk.co.valroro.gifting4women.R
import ui.style.handleCardBackground
import ui.style.handleCardViewBorder
import ui.style.withStyledAttributes
import com.google.android.material.card.MaterialCardView

open class DMaterialCardView(context: Context, attrs: AttributeSet?)
    : MaterialCardView(context, attrs) {

    init {
        readAttributes(attrs)
    }

    fun readAttributes(attrs: AttributeSet?) {
        context.withStyledAttributes(attrs,R.styleable.DMaterialCardView) {
            it.handleCardBackground(this, 0)
            it.handleCardViewBorder(this, 2, 1)
        }
    }

    /**
     * Sets strokeWidth to 3 when shown and 0 when hidden, replacing any width the border helper
     * applied from XML.
     */
    fun setStrokeVisible(show: Boolean) {
        if (show) {
            strokeWidth = 3
        } else {
            strokeWidth = 0
        }
    }

}
