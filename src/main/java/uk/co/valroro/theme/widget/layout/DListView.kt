/*
 * List view that reads its own styleable set in init and passes padding at index 0 and shape at
 * index 1 to shared style helpers.
 */
package uk.co.valroro.theme.widget.layout

import android.content.Context
import android.util.AttributeSet
import android.widget.ListView
import uk.co.valroro.gifting4women.R
import ui.style.handlePadding
import ui.style.handleShape
import ui.style.withStyledAttributes
class DListView(context: Context, attrs: AttributeSet?) : ListView(context, attrs) {
    init {
        readAttributes(attrs)
    }

    fun readAttributes(attrs: AttributeSet?) {

        context.withStyledAttributes(attrs, R.styleable.DListView) {
            it.handlePadding(this, 0)
            it.handleShape(this, 1)
        }

    }

}
