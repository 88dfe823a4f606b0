/*
 * Item and content checks for DiffListAdapter, given both items and their list positions.
 */
package ui.recycler

interface DiffComparator<VM : ListItem> {
    fun areItemsTheSame(oldPosition: Int, oldItem: VM, newPosition: Int, newItem: VM): Boolean
    fun areContentsTheSame(oldPosition: Int, oldItem: VM, newPosition: Int, newItem: VM): Boolean
}
