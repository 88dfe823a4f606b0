/*
 * The init block reads the DTextView styleable and passes five attribute indices to shared
 * ui.style handlers, in the same order as DAppCompatTextView but on a plain framework TextView.
 * The class is open, so subclasses have these attributes applied before their own init runs;
 * readAttributes can also be rerun with another attribute set.
 */
package uk.co.valroro.theme.widget.text

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import uk.co.valroro.gifting4women.R
import ui.style.handleBackground
import ui.style.handleDrawableTint
import ui.style.handleShape
import ui.style.handleTextColor
import ui.style.handleTextColorLink
import ui.style.withStyledAttributes

/**
 * TextView applying themed background, shape, text colour, link colour and start drawable tint, in
 * that order, at construction.
 */
open class DTextView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {
    init {
        readAttributes(attrs)
    }

    fun readAttributes(attrs: AttributeSet?) {
        context.withStyledAttributes(attrs, R.styleable.DTextView) {
            it.handleBackground(this, R.styleable.DTextView_d_background)
            it.handleShape(this, R.styleable.DTextView_d_shape)
            it.handleTextColor(this, R.styleable.DTextView_d_text_color)
            it.handleTextColorLink(this, R.styleable.DTextView_d_text_color_link)
            it.handleDrawableTint(this, R.styleable.DTextView_d_drawable_tint)
        }
    }

}
