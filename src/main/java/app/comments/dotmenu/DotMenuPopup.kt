/*
 * Builds a popup from the post menu resource. It hides six entries by position, then shows and
 * configures each requested item by its position, and maps clicks back to the requested
 * DotMenuItem. show simply delegates to showPopup.
 */
package app.comments.dotmenu

import android.view.Gravity
import android.view.MenuInflater
import android.view.View
import androidx.appcompat.widget.PopupMenu
import uk.co.valroro.gifting4women.R

class DotMenuPopup {

    fun show(anchor: View, dotMenuItems: List<DotMenuItem>,
             listener: (DotMenuItem) -> Unit) {

        showPopup(anchor, dotMenuItems, listener)
    }

    fun showPopup(v: View, dotMenuItems: List<DotMenuItem>,
                  listener: (DotMenuItem) -> Unit) {
        val popup = PopupMenu(v.context, v, Gravity.END, 0, R.style.PostPopupMenu)
        val inflater: MenuInflater = popup.menuInflater
        val menu = popup.menu
        inflater.inflate(R.menu.wall_post_menu, menu)

        // Maps each menu item's own itemId to its index in dotMenuItems, so a click can be traced
        // back to the original object.
        val idToItem = mutableMapOf<Int, Int>()
        // Menu positions hidden before the requested items are shown
        val removedItems = listOf(0, 1, 2, 4, 3, 5)
        removedItems.forEach {
            menu.getItem(it).isVisible = false
        }

        dotMenuItems.forEachIndexed { index, dotMenuItem ->
            val menuItem = menu.getItem(dotMenuItem.id)
            menuItem.isVisible = dotMenuItem.visible
            menuItem.isEnabled = dotMenuItem.enabled
            dotMenuItem.message?.apply { menuItem.title = dotMenuItem.message }
            idToItem[menuItem.itemId] = index

        }

        popup.setOnMenuItemClickListener { item ->
            idToItem[item.itemId]?.let { listener(dotMenuItems[it]) }
            true
        }

        popup.show()
    }
}
