/*
 * The init block reads the DTextInputLayout styleable and passes three colour indices to shared
 * ui.style handlers, all for text the layout draws around its field; the field's own text colour
 * is not touched here. readAttributes is public and can be run again with another attribute set.
 */
package uk.co.valroro.theme.widget.text

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.textfield.TextInputLayout
import uk.co.valroro.gifting4women.R
import ui.style.handleCounterTextColor
import ui.style.handleHelperTextColor
import ui.style.handleHintTextColor
import ui.style.withStyledAttributes

/**
 * TextInputLayout applying themed hint, counter and helper text colours at construction.
 */
class DTextInputLayout(context: Context, attrs: AttributeSet?) : TextInputLayout(context, attrs) {
    init {
        readAttributes(attrs)
    }

    fun readAttributes(attrs: AttributeSet?) {
        context.withStyledAttributes(attrs, R.styleable.DTextInputLayout) {
            it.handleHintTextColor(this, R.styleable.DTextInputLayout_d_hint_text_color)
            it.handleCounterTextColor(this, R.styleable.DTextInputLayout_d_counter_text_color)
            it.handleHelperTextColor(this, R.styleable.DTextInputLayout_d_helper_text_color)
        }
    }

}
