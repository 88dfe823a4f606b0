/*
 * Binds a GroupItemWidget to a GroupItemViewModel through the shared ModelViewHolder base.
 */
package app.groups.horizontal

import app.groups.horizontal.item.GroupItemViewModel
import app.groups.horizontal.item.GroupItemWidget
import ui.recycler.ModelViewHolder

class GroupListViewHolder(
    view: GroupItemWidget
) : ModelViewHolder<GroupItemViewModel, GroupItemWidget>(
    view
)
