/*
 * Adapter for the paged member search list: friend elements get FriendViewHolder rows wired to the
 * member click, and any other element gets a header row. View types are layout ids, which
 * inflateView inflates directly.
 */
package app.search.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.adapter.EndlessListAdapter
import uk.co.valroro.adapter.BaseEndlessListViewHolder2
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.gifting4women.R

class SearchMembersAdapter(private val memberClick: (friend: Friend) -> Unit) : EndlessListAdapter(
    R.layout.item_search_header,
    0,
    R.layout.shimmer_item_friends_and_followings,
    0,
    null,
    R.layout.item_search_member) {

    private val memberViewType = R.layout.item_search_member
    private val headerViewType = R.layout.item_search_header

    override fun onCreateItemViewHolder(view: View, viewType: Int): BaseEndlessListViewHolder2 {
        return if (viewType == memberViewType) FriendViewHolder(view, memberClick) else HeaderViewHolder(view)
    }

    override fun getItemViewType(position: Int): Int {
        val type = getItem(position) as FeedElement
        // Any element that is not a FriendElement falls back to the header layout.
        return if (type is FeedElement.FriendElement) memberViewType else headerViewType
    }

    override fun inflateView(context: Context, viewType: Int, parent: ViewGroup): View {
        return LayoutInflater.from(context).inflate(viewType, parent, false)
    }
}
