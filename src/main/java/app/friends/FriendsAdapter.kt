/*
 * Gives the endless list its friends layouts: the caller's empty layout, a shimmer layout and the
 * friend item layout. It creates one FriendViewHolder per item, each with the same click callback
 * and friend-management flag.
 */
package app.friends

import android.view.View
import app.adapter.EndlessListAdapter
import uk.co.valroro.adapter.BaseEndlessListViewHolder2
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.gifting4women.R

class FriendsAdapter(
    private val onClick: (friend: Friend, Int) -> Unit,
    emptyLayoutRes: Int,
    private val fmEnabled: Boolean
) : EndlessListAdapter(
    emptyLayoutResId = emptyLayoutRes,
    shimmerLayoutResId = R.layout.shimmer_item_friends_and_followings,
    itemLayoutResId = R.layout.item_friends_and_followings
) {

    /**
     * viewType is ignored, so every item row gets the same holder type.
     */
    override fun onCreateItemViewHolder(rootView: View, viewType: Int): BaseEndlessListViewHolder2 =
        FriendViewHolder(rootView, onClick, fmEnabled)
}
