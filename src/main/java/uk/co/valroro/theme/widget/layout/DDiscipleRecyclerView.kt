/*
 * DiscipleRecyclerView subclass that, once constructed, passes the padding entry at index 0 and
 * the shape entry at index 1 of its styleable set to shared helpers.
 */
package uk.co.valroro.theme.widget.layout

import android.content.Context
import android.util.AttributeSet
import uk.co.valroro.gifting4women.R
import uk.co.valroro.view.DiscipleRecyclerView
import ui.style.handlePadding
import ui.style.handleShape
import ui.style.withStyledAttributes
class DDiscipleRecyclerView(context: Context, attrs: AttributeSet?) : DiscipleRecyclerView(context, attrs) {
    init {
        readAttributes(attrs)
    }

    fun readAttributes(attrs: AttributeSet?) {
        context.withStyledAttributes(attrs,R.styleable.DDiscipleRecyclerView) {
            it.handlePadding(this, 0)
            it.handleShape(this, 1)
        }
    }

}
