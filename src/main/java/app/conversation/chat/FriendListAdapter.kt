/*
 * Shows friends as rows in the extended group member layout, with a blank empty view and a friend
 * shimmer while loading; each row's FriendViewHolder passes taps to viewClick.
 */
package app.conversation.chat

import android.view.View
import app.adapter.EndlessListAdapter
import uk.co.valroro.adapter.BaseEndlessListViewHolder2
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.gifting4women.R

class FriendListAdapter(val viewClick: (Friend, Int) -> Unit) : EndlessListAdapter(R.layout.empty_list_element_blank, shimmerLayoutResId = R.layout.shimmer_item_friends_and_followings, itemLayoutResId = R.layout.group_info_member_item_extended) {
    override fun onCreateItemViewHolder(view: View, viewType: Int): BaseEndlessListViewHolder2 {
        return FriendViewHolder(view, viewClick)
    }
}
