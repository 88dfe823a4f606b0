/*
 * Each themed attribute is read from the DView styleable inside init and passed, by index, to a
 * shared ui.style handler that applies it to this view; readAttributes is public, so it can be
 * called again later with another attribute set.
 */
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
 * Plain view, such as a divider, applying themed background (faded by d_alpha), background tint
 * and shape, in that order, at construction. DCardView reads its background through
 * DView_d_background, so both styleables keep d_background in the same slot.
 */
class DView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    init {
        readAttributes(attrs)
    }

    fun readAttributes(attrs: AttributeSet?) {
        context.withStyledAttributes(attrs, R.styleable.DView) {
            // Only this view hands handleBackground an alpha index as well.
            it.handleBackground(this, R.styleable.DView_d_background, R.styleable.DView_d_alpha)
            it.handleBackgroundTint(this, R.styleable.DView_d_background_tint)
            it.handleShape(this, R.styleable.DView_d_shape)
        }
    }

}
