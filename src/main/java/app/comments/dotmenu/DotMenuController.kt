/*
 * Carries the state of a comment's dot menu between a view and a DotMenuListener, through the
 * state LiveData. requestMenu reaches the listener only while enabled, but selectItem always does.
 * setEnabled and showMenu both end by publishing the default state: no progress, no blocked flag
 * and no items.
 */
package app.comments.dotmenu

import androidx.lifecycle.MutableLiveData

class DotMenuController(private val listener: DotMenuListener?) {

    val state = MutableLiveData<DotMenuData>()


    private var enabled = true

    fun requestMenu() {
        if (enabled) {
            listener?.onMenuRequested(this)
        }
    }

    fun selectItem(blocked: Boolean?, item: DotMenuItem,
                   anchor: IntArray) {
        listener?.onItemSelected(this, item, blocked, anchor)
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
        publishDefault()
    }

    fun showProgress() {
        state.value = DotMenuData(enabled, true, null, emptyList())
    }

    // The menu is published once, then the state falls back to the default
    fun showMenu(blocked: Boolean, dotMenuItems: List<DotMenuItem>) {
        state.value = DotMenuData(enabled, false, blocked, dotMenuItems)
        publishDefault()
    }

    fun publishDefault() {
        state.value = DotMenuData(enabled, false, null, emptyList())
    }
}
