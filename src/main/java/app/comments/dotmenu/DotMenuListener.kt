/*
 * Callbacks a DotMenuController makes when its menu is requested or an item is picked.
 */
package app.comments.dotmenu

interface DotMenuListener {

    fun onMenuRequested(controller: DotMenuController)

    fun onItemSelected(controller: DotMenuController, item: DotMenuItem, blocked: Boolean?, anchor: IntArray)
}
