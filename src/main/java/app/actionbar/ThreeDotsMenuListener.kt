/*
 * Receives the anchor view and the menu resource id when bindThreeDotsMenu's dots are clicked.
 */
package app.actionbar

import android.view.View

interface ThreeDotsMenuListener {
    fun onMenuClicked(anchor: View, menuId: Int)
}
