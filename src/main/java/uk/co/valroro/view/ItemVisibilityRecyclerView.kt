/*
 * onScrolled compares the visible range with the one from the previous scroll and reports only
 * positions outside it. The listener set here is separate from the RecyclerListener the superclass
 * takes under the same method name.
 */
package uk.co.valroro.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import uk.co.valroro.ui.ItemVisibilityListener

/**
 * DiscipleRecyclerView that tells an [ItemVisibilityListener] each position that comes into view
 * while scrolling, and when scrolling stops.
 */
class ItemVisibilityRecyclerView(context: Context, attrs: AttributeSet?) : DiscipleRecyclerView(context, attrs) {

    private var visibilityListener: ItemVisibilityListener? = null
    private var lastFirst = RecyclerView.NO_POSITION
    private var lastLast = RecyclerView.NO_POSITION

    fun setListener(listener: ItemVisibilityListener?) {
        visibilityListener = listener
    }

    override fun onScrolled(dx: Int, dy: Int) {
        super.onScrolled(dx, dy)
        // Only a LinearLayoutManager can answer the range query; with any other manager nothing is
        // reported.
        val manager = layoutManager as? LinearLayoutManager ?: return
        val first = manager.findFirstVisibleItemPosition()
        val last = manager.findLastVisibleItemPosition()
        if (first == RecyclerView.NO_POSITION) return
        // For example, moving from 3..7 to 5..9 reports 8 and 9; on the first scroll both bounds
        // are still NO_POSITION (-1), so every visible position is reported.
        for (position in first..last) {
            if (position < lastFirst || position > lastLast) visibilityListener?.onItemVisible(position)
        }
        lastFirst = first
        lastLast = last
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        if (state == RecyclerView.SCROLL_STATE_IDLE) visibilityListener?.onIdle()
    }
}
