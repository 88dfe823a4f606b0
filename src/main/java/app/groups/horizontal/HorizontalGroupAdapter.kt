/*
 * Supplies the horizontal group list with view holders, each wrapping a new GroupItemWidget built
 * from the parent's context whatever the viewType; the lifecycle owner goes to the base as
 * ownerHard.
 */
package app.groups.horizontal

import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import app.groups.horizontal.item.GroupItemViewModel
import app.groups.horizontal.item.GroupItemWidget
import ui.recycler.ModelListAdapter

class HorizontalGroupAdapter(lifecycle: LifecycleOwner) :
        ModelListAdapter<GroupItemViewModel, GroupItemWidget, GroupListViewHolder>(
                ownerHard = lifecycle
        ) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupListViewHolder {
        return GroupListViewHolder(GroupItemWidget(parent.context))
    }
}
