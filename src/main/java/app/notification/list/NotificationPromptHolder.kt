/*
 * Wires the prompt header's "not now" and "turn on" buttons to their callbacks.
 */
package app.notification.list

import android.view.View
import org.jetbrains.anko.onClick
import uk.co.valroro.adapter.BaseEndlessListViewHolder2
import uk.co.valroro.gifting4women.R

class NotificationPromptHolder(
    val root: View,
    val notNowClicked: (() -> Unit),
    val openSettingsClicked: (() -> Unit)
) : BaseEndlessListViewHolder2(root) {

    val notNowButton by lazy { root.findViewById<View>(R.id.btn_not_now)!! }

    val turnOnButton by lazy { root.findViewById<View>(R.id.btn_turn_on)!! }

    /**
     * Touching the lazy buttons here resolves them at construction, and the !! throws if either id
     * is missing.
     */
    init {
        notNowButton.onClick { notNowClicked.invoke() }
        turnOnButton.onClick { openSettingsClicked.invoke() }
    }
}
