/*
 * One popup entry; id is its position in the inflated menu, not a menu itemId.
 */
package app.comments.dotmenu

data class DotMenuItem(val id: Int, val visible: Boolean, val enabled: Boolean = true,
                       val message: String? = null)
