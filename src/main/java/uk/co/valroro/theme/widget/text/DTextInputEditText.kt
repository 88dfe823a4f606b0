/*
 * The init block reads the DTextInputEditText styleable and hands only the text and hint colour
 * indices to shared ui.style handlers, with no shape or background handling; readAttributes is
 * public and may be run again with another attribute set.
 */
package uk.co.valroro.theme.widget.text

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.textfield.TextInputEditText
import uk.co.valroro.gifting4women.R
import ui.style.handleHintTextColor
import ui.style.handleTextColor
import ui.style.withStyledAttributes

/**
 * TextInputEditText applying themed text colour and hint colour at construction.
 */
class DTextInputEditText(context: Context, attrs: AttributeSet?) : TextInputEditText(context, attrs) {
    init {
        readAttributes(attrs)
    }

    fun readAttributes(attrs: AttributeSet?) {
        context.withStyledAttributes(attrs, R.styleable.DTextInputEditText) {
            it.handleTextColor(this, R.styleable.DTextInputEditText_d_text_color)
            it.handleHintTextColor(this, R.styleable.DTextInputEditText_d_hint_text_color)
        }
    }

}
