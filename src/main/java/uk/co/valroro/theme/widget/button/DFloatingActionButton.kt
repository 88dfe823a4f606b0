/*
 * Reads one attribute, the background tint, from the DFloatingActionButton styleable in init and
 * hands it to the shared ui.style handler; readAttributes is public and can be run again with
 * another attribute set.
 */
package uk.co.valroro.theme.widget.button

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.floatingactionbutton.FloatingActionButton
import uk.co.valroro.gifting4women.R
import ui.style.handleBackgroundTint
import ui.style.withStyledAttributes

/**
 * FloatingActionButton applying themed background tint at construction.
 */
class DFloatingActionButton(context: Context, attrs: AttributeSet?) : FloatingActionButton(context, attrs) {
    init {
        readAttributes(attrs)
    }

    fun readAttributes(attrs: AttributeSet?) {
        context.withStyledAttributes(attrs, R.styleable.DFloatingActionButton) {
            it.handleBackgroundTint(this, R.styleable.DFloatingActionButton_d_background_tint)
        }
    }

}
