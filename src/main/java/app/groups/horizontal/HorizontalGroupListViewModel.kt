/*
 * Holds the groups shown in one horizontal list and the saved scroll state of its recycler, and
 * forwards item taps with itself as context.
 */
package app.groups.horizontal

import android.os.Parcelable
import androidx.lifecycle.MutableLiveData
import app.account.mapping.Identifiable
import app.groups.horizontal.item.GroupItemViewModel
import uk.co.valroro.disciple.core.repository.groups.model.entity.GroupListEntry

class HorizontalGroupListViewModel(
        loadedGroups: List<GroupListEntry>,
        var clickListener: HorizontalGroupClickListener?
) : Identifiable {
    /**
     * Every instance reports the same constant id.
     */
    override val id = "ONE_FEED"
    var savedState: Parcelable? = null
    private val groups = ArrayList<GroupListEntry>()
    val groupsLiveData = MutableLiveData<List<GroupListEntry>>()
    init {
        groups += loadedGroups
        // The LiveData exposes the internal list built from loadedGroups, not the caller's list
        // object.
        groupsLiveData.value = groups
    }

    fun onItemClicked(item: GroupItemViewModel) {
        clickListener?.onGroupClicked(this, item)
    }
}
