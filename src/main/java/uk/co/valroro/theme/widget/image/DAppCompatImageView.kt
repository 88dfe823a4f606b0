/*
 * Image view that reads its own styleable set after the base constructor has run and hands the
 * image source and shape entries to shared style helpers.
 */
package uk.co.valroro.theme.widget.image

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import uk.co.valroro.gifting4women.R
import ui.style.handleImageSource
import ui.style.handleShape
import ui.style.withStyledAttributes
class DAppCompatImageView(context: Context, attrs: AttributeSet?) :
        AppCompatImageView(context, attrs) {
    init {
        readAttributes(attrs)
    }

    fun readAttributes(attrs: AttributeSet?) {
        context.withStyledAttributes(attrs, R.styleable.DAppCompatImageView) {
            // Indices 2 and 1 are positions in the generated styleable array and must stay in step
            // with it.
            it.handleImageSource(this, 2)
            it.handleShape(this, 1)
        }
    }
}
