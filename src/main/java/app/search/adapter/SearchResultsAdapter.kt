/*
 * Adapter for the mixed search results list, which shows groups, hashtags, members, articles and
 * section headers together, each with its own click callback. getItemViewType maps each
 * FeedElement kind to a layout id, onCreateItemViewHolder maps that id to a holder, and
 * inflateView inflates the id directly. Article rows receive the current unlocked flag, owned
 * products and billing service just before the base bind. Replacing the owned products or the
 * billing service refreshes the whole list.
 */
package app.search.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.adapter.EndlessListAdapter
import app.subscription.BillingService
import uk.co.valroro.adapter.BaseEndlessListViewHolder2
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.disciple.core.kernel.model.entity.Group
import uk.co.valroro.disciple.core.repository.archive.model.ArchiveItem
import uk.co.valroro.disciple.core.repository.hashtags.model.HashtagItem
import uk.co.valroro.disciple.core.service.subscription.dto.OwnedProductsDto
import uk.co.valroro.gifting4women.R

class SearchResultsAdapter(private val hashtagClick: (hashtag: HashtagItem) -> Unit,
                           private val groupClick: (group: Group) -> Unit,
                           private val memberClick: (friend: Friend) -> Unit,
                           private val articleClick: (item: ArchiveItem, productDto: OwnedProductsDto, bool: Boolean) -> Unit,
                           private val seeAllMembersClick: () -> Unit,
                           private val seeAllArticlesClick: () -> Unit) : EndlessListAdapter(
    R.layout.item_search_header,
    0,
    R.layout.shimmer_item_friends_and_followings,
    0,
    null,
    R.layout.item_search_hashtag) {

    private val groupViewType = R.layout.item_search_group
    private val hashtagViewType = R.layout.item_search_hashtag
    private val memberViewType = R.layout.item_search_member
    private val articleViewType = R.layout.item_search_article
    private val headerViewType = R.layout.item_search_header
    private val headerMembersViewType = R.layout.item_search_header_members
    private val headerArticlesViewType = R.layout.item_search_header_articles

    /**
     * Setting this rebinds all rows so that article access is recomputed. billingRepository below
     * behaves the same way.
     */
    var ownedProducts: OwnedProductsDto = OwnedProductsDto(arrayListOf())
    set(value) {
        field = value
        notifyDataSetChanged()
    }
    /**
     * Changing unlocked alone triggers no refresh. The new value reaches rows only when they are
     * next bound.
     */
    var unlocked: Boolean = false
    var billingRepository: BillingService? = null
    set(value) {
        field = value
        notifyDataSetChanged()
    }

    override fun onCreateItemViewHolder(view: View, viewType: Int): BaseEndlessListViewHolder2 {
        // HeaderElement rows get HeaderViewHolder2 with the see-all-members callback, and
        // SeeAllElement rows get SeeAllViewHolder with the see-all-articles callback. Any
        // unmatched type gets a plain HeaderViewHolder.
        return when(viewType) {
            groupViewType -> GroupViewHolder(view, groupClick)
            hashtagViewType -> HashtagViewHolder(view, hashtagClick)
            memberViewType -> FriendViewHolder(view, memberClick)
            headerMembersViewType -> HeaderViewHolder2(view, seeAllMembersClick)
            headerArticlesViewType -> SeeAllViewHolder(view, seeAllArticlesClick)
            articleViewType -> ArticleViewHolder(view, articleClick)
            else -> HeaderViewHolder(view) //headerViewType
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Every item must be a FeedElement, or this cast throws. Element kinds not listed fall
        // back to the plain header layout.
        val type = getItem(position) as FeedElement
        return when (type) {
            is FeedElement.GroupElement -> groupViewType
            is FeedElement.ArchiveElement -> articleViewType
            is FeedElement.HashtagElement -> hashtagViewType
            is FeedElement.FriendElement -> memberViewType
            is FeedElement.ArchiveElement -> articleViewType
            is FeedElement.HeaderElement -> headerMembersViewType
            is FeedElement.SeeAllElement -> headerArticlesViewType
            else -> return headerViewType
        }
    }

    override fun inflateView(context: Context, viewType: Int, parent: ViewGroup): View {
        return LayoutInflater.from(context).inflate(viewType, parent, false)
    }

    override fun onBindViewHolder(holder: BaseEndlessListViewHolder2, position: Int) {
        // The access fields go in before super binds, because ArticleViewHolder reads them while
        // binding.
        if (holder is ArticleViewHolder) {
            holder.unlocked = unlocked
            holder.ownedProducts = ownedProducts
            holder.billingRepository = billingRepository
        }

        super.onBindViewHolder(holder, position)
    }
}
