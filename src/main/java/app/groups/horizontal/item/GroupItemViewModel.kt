/*
 * Wraps one group list entry as LiveData for a list item and reports taps on that item to its
 * click listener.
 */
package app.groups.horizontal.item

import androidx.lifecycle.MutableLiveData
import app.account.mapping.Identifiable
import uk.co.valroro.disciple.core.repository.groups.model.entity.GroupListEntry

class GroupItemViewModel(
    override val id: String,
    private var entry: GroupListEntry?,
    private var clickListener: HorizontalGroupItemListener?
) : Identifiable {

    //<editor-fold desc="Observations">
    val entryLiveData = MutableLiveData<GroupListEntry?>()
    //</editor-fold>

    init {
        // With a null entry the LiveData stays unset, so observers receive nothing until a value
        // is set.
        entry?.let {
            entryLiveData.value = it
        }
    }
    fun notifyClicked() {
        clickListener?.onItemClicked(this)
    }
}
