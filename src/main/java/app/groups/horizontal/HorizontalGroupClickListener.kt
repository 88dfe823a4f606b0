/*
 * Callback the list view model uses to report which group item was tapped.
 */
package app.groups.horizontal

import app.groups.horizontal.item.GroupItemViewModel

interface HorizontalGroupClickListener {
    fun onGroupClicked(vm: HorizontalGroupListViewModel, item: GroupItemViewModel)
}
