/*
 * Smooth-scrolls a list back to position 0, reporting whether a scroll started.
 */
package adapter.immersive

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller

internal fun scrollToTop(context: Context, layoutManagerV: LinearLayoutManager): Boolean {
    val first = layoutManagerV.findLastCompletelyVisibleItemPosition()
    val scroller = LinearSmoothScroller(context)
    var shouldBlockScroll = false
    // Uses the last completely visible position: 3 starts a scroll to 0 and returns true; 0, or -1
    // when none is fully visible, returns false.
    if (first > 0) {
        scroller.targetPosition = 0
        layoutManagerV.startSmoothScroll(scroller)
        shouldBlockScroll = true
    }

    return shouldBlockScroll
}
