/*
 * Image view whose init pass reads its styleable set and forwards six entries, each by a fixed
 * index, to style helpers for source, shape, tint, padding, alpha and placeholder.
 */
package uk.co.valroro.theme.widget.image

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import uk.co.valroro.gifting4women.R
import ui.style.handleAlpha
import ui.style.handleBackgroundTint
import ui.style.handleImageSource
import ui.style.handlePadding
import ui.style.handlePlaceholder
import ui.style.handleShape
import ui.style.withStyledAttributes
class DImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {
    init {
        readAttributes(attrs)
    }

    /**
     * Runs from init, after the base constructor has already processed the standard attributes, so
     * these helpers act after them.
     */
    fun readAttributes(attrs: AttributeSet?) {
        context.withStyledAttributes(attrs,R.styleable.DImageView) {
            it.handleImageSource(this, 5)
            it.handleShape(this, 4)
            it.handleBackgroundTint(this, 2)
            it.handlePadding(this, 1)
            it.handleAlpha(this, 0)
            it.handlePlaceholder(this, 3)
        }
    }

}
