/*
 * As in the other D widgets, init reads the DButton styleable and hands each attribute index to
 * its ui.style handler; here shape comes before tint, and there is no background attribute, unlike
 * the views that set a background first.
 */
package uk.co.valroro.theme.widget.button

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import uk.co.valroro.gifting4women.R
import ui.style.handleBackgroundTint
import ui.style.handleShape
import ui.style.handleTextColor
import ui.style.withStyledAttributes

/**
 * Button applying themed shape, background tint and text colour, in that order, at construction.
 */
class DButton(context: Context, attrs: AttributeSet?) : AppCompatButton(context, attrs) {
    init {
        readAttributes(attrs)
    }

    fun readAttributes(attrs: AttributeSet?) {
        context.withStyledAttributes(attrs, R.styleable.DButton) {
            it.handleShape(this, R.styleable.DButton_d_shape)
            it.handleBackgroundTint(this, R.styleable.DButton_d_background_tint)
            it.handleTextColor(this, R.styleable.DButton_d_text_color)
        }
    }

}
