/*
 * Turns a list of conversation items into two kinds of row, conversations and friend requests,
 * each given its own view holder and the caller's click callbacks. getItemViewType picks the row
 * kind from the item's subtype and returns it as a layout resource id. inflateView inflates that
 * id directly, and onCreateItemViewHolder checks it to choose the holder. The caller sets
 * loadingMore and filterText, and the adapter reads them while paging and binding.
 */
package app.conversation.chat

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.content.Context
import app.adapter.EndlessListAdapter
import uk.co.valroro.adapter.BaseEndlessListViewHolder2
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.disciple.core.repository.conversation.model.Conversation
import uk.co.valroro.disciple.core.repository.conversation.model.ConversationListItem
import uk.co.valroro.gifting4women.R

class ConversationListAdapter(private val onMessageClick: (Conversation, Int) -> Unit,
                              private val onRequestClick: (Friend, Int) -> Unit) :
    EndlessListAdapter(R.layout.empty_list_element_blank, shimmerLayoutResId = R.layout.shimmer_conversation,
        footerLayoutResId = R.layout.item_conversations_list_footer,
        itemLayoutResId = R.layout.item_fm_conversation) {

    /**
     * Reported to the base class through isLoadingMore; nothing here changes it, so the caller
     * must set and clear it.
     */
    var loadingMore = false

    override fun onCreateItemViewHolder(view: View, viewType: Int): BaseEndlessListViewHolder2 {
        if (viewType == R.layout.item_conversation_request)
            return FriendRequestViewHolder(view, onRequestClick)

        return ConversationViewHolder(view, onMessageClick, onRequestClick)
    }

    override fun isLoadingMore(): Boolean {
        return loadingMore
    }

    /**
     * Copied into each ConversationViewHolder's currentUserId just before the base class binds
     * that row.
     */
    var filterText = ""

    override fun onBindViewHolder(holder: BaseEndlessListViewHolder2, position: Int) {
        if (holder is ConversationViewHolder)
            holder.currentUserId = filterText
        super.onBindViewHolder(holder, position)
    }

    override fun getItemViewType(position: Int): Int {
        // With no items, the base class chooses the view type, so its empty and shimmer layouts
        // still apply.
        if (getItems().isEmpty()) return super.getItemViewType(position)
        val item = getItem(position) as ConversationListItem
        // Any item that is not a ConversationItem is shown as a friend request row.
        if (item is ConversationListItem.ConversationItem)
            return R.layout.item_fm_conversation
        else return R.layout.item_conversation_request
    }

    override fun inflateView(context: Context, viewType: Int, parent: ViewGroup): View {
        // The view type is itself a layout resource id, so it is inflated as is.
        return LayoutInflater.from(context).inflate(viewType, null)
    }
}
