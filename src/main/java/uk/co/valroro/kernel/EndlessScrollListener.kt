/*
 * On each scroll event, reads the first and last visible positions, reports them, tracks which
 * page the last visible item falls in, and asks for more when scrolling down near the end.
 */
package uk.co.valroro.kernel

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Asks for the next page when the list scrolls down to within [threshold] items of its end, and
 * reports the visible range and page changes.
 */
abstract class EndlessScrollListener(
    private val layoutManager: LinearLayoutManager,
    private val threshold: Int = 5,
    private val pageSize: Int = 20
) : RecyclerView.OnScrollListener() {

    /**
     * Starts at -1, so the first scroll that sees items always reports a page change.
     */
    private var page = -1

    abstract fun onLoadMore()
    abstract fun onPageChanged(page: Int)
    abstract fun onVisibleRangeChanged(first: Int, last: Int)

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val first = layoutManager.findFirstVisibleItemPosition()
        val last = layoutManager.findLastVisibleItemPosition()
        // With no visible item, such as an empty list or one not yet laid out, nothing is
        // reported.
        if (first == RecyclerView.NO_POSITION) return
        onVisibleRangeChanged(first, last)
        // Page of the last visible item: with pageSize 20, last 45 gives page 2.
        val current = last / pageSize
        if (current != page) {
            page = current
            onPageChanged(current)
        }
        // Only downward scrolls trigger a load. With 50 items and threshold 5, any last position
        // of 44 or more calls onLoadMore, and it is called again on every further scroll event in
        // that range.
        if (dy > 0 && last >= layoutManager.itemCount - 1 - threshold) onLoadMore()
    }
}
