/*
 * ItemVisibilityRecyclerView is the caller; a position may be reported again after leaving and
 * re-entering view.
 */
package uk.co.valroro.ui

/** Told which list position came into view, and when the list stopped scrolling. */
interface ItemVisibilityListener {
    fun onItemVisible(position: Int)
    fun onIdle()
}
