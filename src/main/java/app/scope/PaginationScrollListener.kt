/*
 * Reports scroll position to subclasses for paging: each scroll event either says the end is
 * reached or how many items remain, then reports the visible range. While loading is true every
 * callback is skipped.
 */
package app.scope

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

abstract class PaginationScrollListener(val layoutManager: LinearLayoutManager) : RecyclerView.OnScrollListener() {

    var loading = false

    abstract fun onEndReached()
    abstract fun onApproachingEnd(itemsRemaining: Int)
    abstract fun onVisibleRangeChanged(firstVisible: Int, lastVisible: Int)

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // Subclasses set loading during a fetch so repeated scroll events do not trigger more
        // loads.
        if (loading) return

        val firstVisible = layoutManager.childCount
        val totalItems = layoutManager.itemCount
        // The visible child count plus the first visible position; e.g. 5 children from position
        // 15 gives 20, so 20 items total means the end is reached, while 30 total gives
        // onApproachingEnd(10).
        val lastVisible = firstVisible + layoutManager.findFirstVisibleItemPosition()

        if (lastVisible >= totalItems) {
            onEndReached()
        } else {
            onApproachingEnd(totalItems - lastVisible)
        }

        // Only reported when the RecyclerView's current layout manager is linear; otherwise this
        // callback is skipped.
        val manager = recyclerView.layoutManager
        if (manager is LinearLayoutManager) {
            onVisibleRangeChanged(manager.findFirstVisibleItemPosition(), manager.findLastVisibleItemPosition())
        }
    }


}
