/*
 * Callback through which an item view model reports its own tap.
 */
package app.groups.horizontal.item

interface HorizontalGroupItemListener {
    fun onItemClicked(item: GroupItemViewModel)
}
