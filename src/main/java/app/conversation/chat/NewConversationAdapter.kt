/*
 * Lists friends to choose for a new conversation. Every FriendViewHolder2 gets the same
 * selectedFriends list, so the holders and the adapter share one selection.
 */
package app.conversation.chat

import android.view.View
import app.adapter.EndlessListAdapter
import uk.co.valroro.adapter.BaseEndlessListViewHolder2
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.gifting4women.R

class NewConversationAdapter(private val onMessageClick: (Friend, Int) -> Unit) : EndlessListAdapter(R.layout.empty_list_generic, shimmerLayoutResId = R.layout.empty_list_element_blank, itemLayoutResId = R.layout.item_new_conversation_member) {

    override fun onCreateItemViewHolder(view: View, viewType: Int): BaseEndlessListViewHolder2 {
        // selectedFriends is declared further down, but holders are created only after
        // construction, so the list already exists here.
        return FriendViewHolder2(view, onMessageClick, selectedFriends)
    }

    val selectedFriends = ArrayList<Friend>()

    /**
     * Returns the ids in the order the friends were selected.
     */
    fun getFriendIds(): List<Long> {
        val result = mutableListOf<Long>()
        selectedFriends.forEach {
            result.add(it.id.toLong())
        }
        return result
    }

    fun removeFriend(friend: Friend) {
        // Matches by id rather than by instance; if no friend matches, nothing is removed, yet
        // every row is still rebound.
        val selected = selectedFriends.find { it.id == friend.id }
        selectedFriends.remove(selected)
        notifyDataSetChanged()
    }
}
