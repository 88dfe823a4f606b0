/*
 * The DEditText styleable and handler sequence are reused inside init rather than through a
 * readAttributes method, so nothing can rerun them; any attribute or handler added to DEditText
 * has to be added here as well to keep both themed alike.
 */
package uk.co.valroro.theme.widget.text

import android.content.Context
import android.util.AttributeSet
import app.widget.MentionEditText
import uk.co.valroro.gifting4women.R
import ui.style.handleBackgroundDrawableTint
import ui.style.handleHintTextColor
import ui.style.handleShape
import ui.style.handleTextColor
import ui.style.withStyledAttributes

/**
 * The themed edit text that the comment input and its mention watcher are typed by: a
 * [MentionEditText] (the mention chooser closes as its selection moves), themed exactly as [DEditText].
 */
class DEditTextSelectable(context: Context, attrs: AttributeSet?) : MentionEditText(context, attrs) {
    init {
        // The superclass constructor has finished by now, so the handlers act on a fully built
        // MentionEditText.
        context.withStyledAttributes(attrs, R.styleable.DEditText) {
            it.handleShape(this, R.styleable.DEditText_d_shape)
            it.handleBackgroundDrawableTint(this, R.styleable.DEditText_d_background_drawable_tint)
            it.handleTextColor(this, R.styleable.DEditText_d_text_color)
            it.handleHintTextColor(this, R.styleable.DEditText_d_hint_text_color)
        }
    }
}
