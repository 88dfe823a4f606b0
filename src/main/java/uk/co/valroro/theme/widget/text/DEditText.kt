/*
 * The init block reads the DEditText styleable and passes four attribute indices to shared
 * ui.style handlers, tinting the existing background drawable rather than replacing it.
 * DEditTextSelectable reads the same styleable with the same handlers in the same order, so a
 * change here must be mirrored there.
 */
package uk.co.valroro.theme.widget.text

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import uk.co.valroro.gifting4women.R
import ui.style.handleBackgroundDrawableTint
import ui.style.handleHintTextColor
import ui.style.handleShape
import ui.style.handleTextColor
import ui.style.withStyledAttributes

/**
 * Edit text applying themed shape, background drawable tint, text colour and hint colour, in that
 * order, at construction.
 */
open class DEditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {
    init {
        readAttributes(attrs)
    }

    fun readAttributes(attrs: AttributeSet?) {
        context.withStyledAttributes(attrs, R.styleable.DEditText) {
            it.handleShape(this, R.styleable.DEditText_d_shape)
            it.handleBackgroundDrawableTint(this, R.styleable.DEditText_d_background_drawable_tint)
            it.handleTextColor(this, R.styleable.DEditText_d_text_color)
            it.handleHintTextColor(this, R.styleable.DEditText_d_hint_text_color)
        }
    }

}
