/*
 * View switcher that reads its own styleable set at construction and passes only the shape entry,
 * at index 0, to the shared shape helper.
 */
package uk.co.valroro.theme.widget.image

import android.content.Context
import android.util.AttributeSet
import android.widget.ViewSwitcher
import uk.co.valroro.gifting4women.R
import ui.style.handleShape
import ui.style.withStyledAttributes
class DViewSwitcher(context: Context, attrs: AttributeSet?) : ViewSwitcher(context, attrs) {

    init {
        readAttributes(attrs)
    }

    fun readAttributes(attrs: AttributeSet?) {
        context.withStyledAttributes(attrs, R.styleable.DViewSwitcher) {
            it.handleShape(this, 0)
        }
    }
}
