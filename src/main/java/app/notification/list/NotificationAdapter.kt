/*
 * Shows notification activities in an endless list that can carry one prompt header above the
 * items. Item rows get the click callback and the header row gets the two prompt callbacks.
 * Showing or hiding the prompt rewrites the header layout list, then passes the current items to
 * updateItems again.
 */
package app.notification.list

import android.view.View
import app.adapter.EndlessListAdapter
import uk.co.valroro.adapter.BaseEndlessListViewHolder2
import uk.co.valroro.disciple.core.repository.activities.model.NotificationActivity
import uk.co.valroro.gifting4women.R

class NotificationAdapter(
    private val onClick: (click: NotificationActivity, position: Int) -> Unit,
    private val notNowClicked: (() -> Unit),
    private val openSettingsClicked: (() -> Unit)
) : EndlessListAdapter(itemLayoutResId = R.layout.item_notification_activity) {

    override fun onCreateItemViewHolder(view: View, viewType: Int): BaseEndlessListViewHolder2 {
        return NotificationActivityHolder(
            view,
            onClick
        )
    }

    override fun createHeaderHolder(view: View, viewType: Int): BaseEndlessListViewHolder2 {
        return NotificationPromptHolder(view, notNowClicked, openSettingsClicked)
    }

    fun hidePrompt() {
        headerLayouts().clear()
        updateItems(currentItems())
    }

    fun showPrompt() {
        // Clearing first keeps at most one prompt header, even if showPrompt is called more than
        // once.
        headerLayouts().clear()
        headerLayouts().add(R.layout.header_nc_prompt)
        updateItems(currentItems())
    }

    fun setPromptShown(shown: Boolean) {
        if (shown) {
            showPrompt()
        } else {
            hidePrompt()
        }
    }
}
