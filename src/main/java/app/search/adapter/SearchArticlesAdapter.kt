/*
 * Adapter for the paged article search list: archive elements get ArticleViewHolder rows, and
 * every other element gets a plain header row. View types are layout resource ids, so inflateView
 * inflates the type directly. Before each base bind, the current access state is copied into
 * article holders.
 */
package app.search.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.content.Context
import app.adapter.EndlessListAdapter
import app.subscription.BillingService
import uk.co.valroro.adapter.BaseEndlessListViewHolder2
import uk.co.valroro.disciple.core.repository.archive.model.ArchiveItem
import uk.co.valroro.disciple.core.service.subscription.dto.OwnedProductsDto
import uk.co.valroro.gifting4women.R

class SearchArticlesAdapter(
    private val articleClick: (item: ArchiveItem, productDto: OwnedProductsDto, bool: Boolean) -> Unit
    ) : EndlessListAdapter(
    R.layout.item_search_header,
    0,
    R.layout.shimmer_item_friends_and_followings,
    0,
    null,
    R.layout.item_search_member) {

    private val articleViewType = R.layout.item_search_article
    private val headerViewType = R.layout.item_search_header

    /**
     * Replacing the owned products rebinds every row, so article access is recomputed.
     */
    var ownedProducts: OwnedProductsDto = OwnedProductsDto(arrayListOf())
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    /**
     * Unlike ownedProducts and billingRepository, setting unlocked triggers no refresh. The new
     * value reaches rows only on their next bind.
     */
    var unlocked: Boolean = false

    /** No further page is asked for once the adapter's pagination is off. */
    val isEndReached: Boolean get() = !isPaginationEnabled()
    var billingRepository: BillingService? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }


    override fun onCreateItemViewHolder(view: View, viewType: Int): BaseEndlessListViewHolder2 {
        return if (viewType == articleViewType) ArticleViewHolder(view, articleClick) else HeaderViewHolder(view)
    }

    override fun getItemViewType(position: Int): Int {
        // Every item must be a FeedElement, or this cast throws.
        val type = getItem(position) as FeedElement
        return if (type is FeedElement.ArchiveElement) articleViewType else headerViewType
    }

    override fun inflateView(context: Context, viewType: Int, parent: ViewGroup): View {
        return LayoutInflater.from(context).inflate(viewType, parent, false)
    }

    override fun onBindViewHolder(holder: BaseEndlessListViewHolder2, position: Int) {
        // The access fields are written before super binds, because ArticleViewHolder reads them
        // inside bindElement.
        if (holder is ArticleViewHolder) {
            holder.unlocked = unlocked
            holder.billingRepository = billingRepository
            holder.ownedProducts = ownedProducts
        }

        super.onBindViewHolder(holder, position)
    }
}
