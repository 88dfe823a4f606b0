/*
 * Snapshot the controller publishes: enabled flag, progress flag, blocked flag and the items to
 * show.
 */
package app.comments.dotmenu

data class DotMenuData(val enabled: Boolean, val showProgress: Boolean, val blocked: Boolean?,
                       val openMenu: List<DotMenuItem>)
