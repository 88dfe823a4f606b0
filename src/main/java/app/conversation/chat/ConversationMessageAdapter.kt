/*
 * Shows chat messages, putting the logged-in user's own messages in one layout and everyone else's
 * in another. Each view holder gets references to three private checks. Each check finds the
 * message's position and compares it with the next message to decide whether to show a timestamp,
 * extra padding or an avatar. compactMode is read only when a holder is created.
 */
package app.conversation.chat

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.adapter.EndlessListAdapter
import uk.co.valroro.adapter.BaseEndlessListViewHolder2
import uk.co.valroro.disciple.core.repository.conversation.model.ConversationMessage
import uk.co.valroro.gifting4women.R

class ConversationMessageAdapter(private val onMessageClick: (ConversationMessage, Int) -> Unit,
                                 private val loggedInUserId: String) :
    EndlessListAdapter(R.layout.empty_list_element_blank, shimmerLayoutResId = R.layout.shimmer_item_friends_and_followings, itemLayoutResId = R.layout.item_chatmessage_self) {

    /**
     * Applied only to holders created after it changes; holders already created keep the old
     * showSender value.
     */
    var compactMode = false

    override fun getItemViewType(position: Int): Int {
        if (getItems().isEmpty()) return super.getItemViewType(position)
        val item = getItem(position) as ConversationMessage
        return if (item.author.id == loggedInUserId) {
            R.layout.item_chatmessage_self
        } else {
            R.layout.item_chatmessage_other
        }
    }

    override fun inflateView(context: Context, viewType: Int, parent: ViewGroup): View {
        return LayoutInflater.from(context).inflate(viewType, null)
    }

    override fun onCreateItemViewHolder(view: View, viewType: Int): BaseEndlessListViewHolder2 {
        // Passing function references lets the holder ask about its own message at bind time,
        // against the adapter's current list.
        return ConversationMessageViewHolder(view, onMessageClick, ::shouldHaveTimestamp, ::shouldDisplayPadding, ::shouldDisplayAvatar).apply {
            this.showSender = compactMode
        }
    }

    /**
     * The empty view is never shown for this list.
     */
    override fun shouldShowEmptyView(): Boolean {
        return false
    }

    // True for the first and last message and where the next message was sent on another day.
    private fun shouldHaveTimestamp(item: ConversationMessage): Boolean {
        // indexOf scans the list and matches by equality, so with equal messages the first match's
        // position is used.
        val position = getItems().indexOf(item)
        if (position == 0)
            return true
        if (position == getItems().size - 1)
            return true
        val next = getItems()[position + 1] as ConversationMessage
        // Only the day of year is compared; with messages at index 2 on day 40 and index 3 on day
        // 41, index 2 gets a timestamp.
        return item.sentAt.dayOfYear != next.sentAt.dayOfYear
    }

    // True where the next message comes from another author; never for the last message.
    private fun shouldDisplayPadding(item: ConversationMessage): Boolean {
        val position = getItems().indexOf(item)
        if (position == getItems().size - 1)
            return false
        val next = getItems()[position + 1] as ConversationMessage
        return item.author.id != next.author.id
    }

    // True for the last message and where the next message comes from another author.
    private fun shouldDisplayAvatar(item: ConversationMessage): Boolean {
        val position = getItems().indexOf(item)
        val count = getItems().size
        // With three messages, index 2 returns true here without looking at a next message.
        if (position >= count - 1)
            return true
        if (count == 1)
            return true
        val next = getItems()[position + 1] as ConversationMessage
        return next.author.id != item.author.id
    }
}
