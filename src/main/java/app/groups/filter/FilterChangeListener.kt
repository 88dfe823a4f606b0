/*
 * Declares the callback through which a filter view model reports each new filter.
 */
package app.groups.filter

interface FilterChangeListener {
    fun onFilterChanged(filter: GroupFilter)
}
