/*
 * Adapts archive items into a list with no pagination, choosing a row layout per item and pushing
 * adapter-wide display state into each archive view holder before the base class binds it. The
 * layout resource id doubles as the view type: getItemViewType returns it and inflateView inflates
 * it as is. Changes to the public fields reach a row only when that row is next bound.
 */
package app.archive.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.adapter.EndlessListAdapter
import app.subscription.BillingService
import uk.co.valroro.adapter.BaseEndlessListViewHolder2
import uk.co.valroro.disciple.core.repository.archive.model.ArchiveItem
import uk.co.valroro.disciple.core.repository.archive.model.ArchiveItemType
import uk.co.valroro.disciple.core.repository.archive.model.ArchiveViewType
import uk.co.valroro.disciple.core.service.subscription.dto.OwnedProductsDto
import uk.co.valroro.gifting4women.R

class ArchiveAdapter(
    private val dataSource: BillingService?,
    private val onArchiveClicked: (ArchiveItem, position: Int, ownedProducts: OwnedProductsDto, isSelectableMode: Boolean, isFavourite: Boolean) -> Unit
) : EndlessListAdapter(
    shimmerLayoutResId = R.layout.empty_dummy,
    emptyLayoutResId = R.layout.fragment_empty,
    itemLayoutResId = R.layout.item_archive_folder
) {

    var expanded: Boolean = false
    var selectable: Boolean = false
    var viewType: ArchiveViewType = ArchiveViewType.FOLDER
    /**
     * Starts with no owned products until the caller assigns the real list.
     */
    var ownedProducts: OwnedProductsDto = OwnedProductsDto(ArrayList())

    override fun onCreateItemViewHolder(
        view: View,
        viewType: Int
    ): BaseEndlessListViewHolder2 = ArchiveItemViewHolder(view, onArchiveClicked)

    /**
     * Checks run in a fixed order: an empty list defers to the base class, LIST mode overrides
     * every item, a download folder beats its fileType, and only then is fileType mapped. For
     * example, a VIDEO item gets item_archive_list_item in LIST mode but item_archive_video_item
     * in FOLDER mode.
     */
    override fun getItemViewType(position: Int): Int {
        if (getItems().isEmpty()) {
            return super.getItemViewType(position)
        }

        // The cast throws if the base list holds anything other than an ArchiveItem.
        val item = getItem(position) as ArchiveItem

        if (viewType == ArchiveViewType.LIST) {
            return R.layout.item_archive_list_item
        }

        if (item.isDownloadArchiveFolder()) {
            return R.layout.item_archive_download
        }

        return when (item.fileType) {
            ArchiveItemType.ARTICLE -> R.layout.item_archive_article_item
            ArchiveItemType.DOCUMENT -> R.layout.item_archive_document_item
            ArchiveItemType.VIDEO, ArchiveItemType.LIVE_STREAM -> R.layout.item_archive_video_item
            ArchiveItemType.AUDIO -> R.layout.item_archive_audio_item
            ArchiveItemType.FOLDER -> R.layout.item_archive_folder
            else -> R.layout.item_archive_item
        }
    }

    /**
     * viewType is the layout id chosen above, and attachToRoot is false so the parent is used only
     * for layout params.
     */
    override fun inflateView(
        context: Context,
        viewType: Int,
        parent: ViewGroup
    ): View = LayoutInflater.from(context).inflate(viewType, parent, false)

    /**
     * State is copied onto archive holders before super binds, so the holder sees current values
     * when it draws. Any other holder type gets none of it.
     */
    override fun onBindViewHolder(holder: BaseEndlessListViewHolder2, position: Int) {
        if (holder is ArchiveItemViewHolder) {
            holder.premiumUnlocked = expanded
            holder.boldTitle = selectable
            holder.ownedProducts = ownedProducts
            holder.accessChecker = dataSource
            holder.viewType = viewType
        }

        super.onBindViewHolder(holder, position)
    }

    override fun isPaginationEnabled(): Boolean = false

    /** The archive comes in one page (no pagination), so the last page is always in. */
    fun isLastPageLoaded(): Boolean = !isPaginationEnabled()
}
