/*
 * Holds the current group filter and an enabled flag as LiveData, starting at HOTTEST and enabled.
 */
package app.groups.filter

import androidx.lifecycle.MutableLiveData

class GroupFilterViewModel(val listener: FilterChangeListener? = null) {
    val filter = MutableLiveData<GroupFilter>()
    val enabledLiveData = MutableLiveData<Boolean>()

    init {
        filter.value = GroupFilter.HOTTEST
        enabledLiveData.value = true
    }

    //<editor-fold desc="Helpers">

    fun selectHottest() {
        // Only exactly true passes; false or an unset flag makes the call a no-op.
        if (enabledLiveData.value == true) {
            setFilter(GroupFilter.HOTTEST)
        }
    }

    fun selectLatest() {
        if (enabledLiveData.value == true) {
            setFilter(GroupFilter.LATEST)
        }
    }

    //</editor-fold>

    fun setFilter(filter: GroupFilter) {
        // Repeating the current filter is ignored, so the listener hears only real changes;
        // enabledLiveData is not checked here.
        if (this.filter.value != filter) {
            this.filter.value = filter
            listener?.onFilterChanged(filter)
        }
    }
}
