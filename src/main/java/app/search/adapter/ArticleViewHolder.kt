/*
 * Binds one archive item row in the search lists: its title, relative publish time, type icon,
 * cover image, and the premium banner and overlay. Each bind first draws the row in its locked
 * look, with the banner shown and the text dimmed. It switches to the open look only when the item
 * is not premium-only or the holder is unlocked, and the billing service also grants access. The
 * owning adapter writes unlocked, billingRepository and ownedProducts into the holder before the
 * base bind runs, so bindElement sees current values. A tap on the root view passes the last bound
 * item to the click callback.
 */
package app.search.adapter

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.account.mapping.Identifiable
import app.dialog2.RelativeTimeFormatter
import app.image.glide.ImageLoader
import app.image.glide.ImageScaleType
import app.subscription.BillingService
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.onClick
import ui.style.themeOfContext
import uk.co.valroro.adapter.BaseEndlessListViewHolder2
import uk.co.valroro.disciple.core.repository.archive.model.ArchiveItem
import uk.co.valroro.disciple.core.repository.archive.model.ArchiveItemType
import uk.co.valroro.disciple.core.service.subscription.dto.OwnedProductsDto
import uk.co.valroro.gifting4women.R
import uk.co.valroro.theme.widget.image.DAppCompatImageView
import uk.co.valroro.theme.widget.layout.DMaterialCardView

class ArticleViewHolder(private val rootView: View,
                        private val viewClick: (item: ArchiveItem, productDto: OwnedProductsDto, bool: Boolean) -> Unit) :
    BaseEndlessListViewHolder2(rootView) {

    /**
     * Last bound archive element. It stays null until the first bind, so taps before then do
     * nothing.
     */
    private var selectedItem: FeedElement.ArchiveElement? = null

    /**
     * These access inputs are copied in by the adapter on every bind. While billingRepository is
     * null, canAccess always returns false.
     */
    var unlocked: Boolean = false
    var billingRepository: BillingService? = null
    var ownedProducts: OwnedProductsDto = OwnedProductsDto(arrayListOf())

    init {
        rootView.onClick {
            selectedItem?.let {
                // Alongside the item, the callback gets a newly built OwnedProductsDto and the
                // holder's current unlocked flag.
                viewClick.invoke(it.archiveItem, OwnedProductsDto(), unlocked)
            }
        }
    }

    /**
     * Each view is looked up once, on first use. All of them are optional in the layout except
     * card_image, which must exist or the !! throws.
     */
    private val name by lazy { itemView.findViewById<TextView?>(R.id.name) }
    private val cardImage by lazy { itemView.findViewById<ImageView>(R.id.card_image)!! }
    private val premiumBannerIndicator by lazy { itemView.findViewById<View?>(R.id.archive_premium_banner_indicator) }
    private val premiumOverlay by lazy { itemView.findViewById<View?>(R.id.archive_premium_overlay) }
    private val premiumBannerTextIndicator by lazy { itemView.findViewById<View?>(R.id.archive_premium_banner_text_indicator) }
    private val timeView by lazy { itemView.findViewById<TextView?>(R.id.article_time) }
    private val archiveTypeIcon by lazy { itemView.findViewById<DAppCompatImageView?>(R.id.archive_type_icon) }
    private val cardView by lazy { itemView.findViewById<DMaterialCardView?>(R.id.card_view_image) }

    fun setTextDimmed(dim: Boolean) {
        // The name view must exist here, because its context is read through !! to fetch the theme
        // colours.
        var fg = name!!.context.themeOfContext().color("post_text")
        var fg2 = name!!.context.themeOfContext().color("post_detail")
        // Dimming keeps each colour's red, green and blue and sets alpha to (255 * 0.3).toInt() =
        // 76.
        val adapterAlpha = 0.3f
        if (dim) {
            fg = Color.argb((255 * adapterAlpha).toInt(), Color.red(fg), Color.green(fg), Color.blue(
                fg))
            fg2 = Color.argb((255 * adapterAlpha).toInt(), Color.red(fg2), Color.green(fg2), Color.blue(
                fg2))
        }
        name?.setTextColor(ColorStateList.valueOf(fg))
        timeView?.setTextColor(ColorStateList.valueOf(fg2))
    }

    /**
     * Throws if the item is null or is not a FeedElement.
     */
    override fun bindCustomView(item: Identifiable?, state: Any?) {
        bindElement(item as FeedElement, state as Void?)
    }

    fun bindElement(element: FeedElement, state: Void?) {
        // Any other element kind leaves the row showing whatever it last held.
        if (element is FeedElement.ArchiveElement) {

            selectedItem = element

            element.archiveItem.let { archiveItem ->
                name?.text = archiveItem.name

                // Audio, document and article items get a card stroke. bindCover removes the
                // stroke again when the item has image versions.
                if (archiveItem.fileType == ArchiveItemType.AUDIO || archiveItem.fileType == ArchiveItemType.DOCUMENT || archiveItem.fileType == ArchiveItemType.ARTICLE) {
                    cardView?.setStrokeVisible(true)
                }
                archiveTypeIcon?.let {
                    it.backgroundDrawable = ContextCompat.getDrawable(it.context,
                        R.drawable.ic_article)
                }
                archiveTypeIcon?.visibility = View.VISIBLE

                // The date is shown only when it is present and not hidden. Otherwise the time is
                // cleared, whatever the type.
                if (archiveItem.file?.publishedAt != null && archiveItem.file?.hidePublishedDate != true) {
                    timeView?.text = RelativeTimeFormatter.formatRelativeTime(itemView.context,
                        archiveItem.file?.publishedAt!!.millis)
                }
                else {
                    timeView?.text = ""
                }

                // The dark overlay is drawn over the cover only when image versions exist.
                val hasOverlay = archiveItem.getApiImage()?.versions != null
                setOverlayVisible(true, hasOverlay)
                bindCover(archiveItem, true)
                setTextDimmed(true)
                // For example, premiumOnly false with canAccess true opens the row. premiumOnly
                // true with unlocked false stays locked even when canAccess is true. Opening the
                // row loads the cover a second time.
                if ((unlocked || !archiveItem.premiumOnly) && canAccess(archiveItem)) {
                    setTextDimmed(false)
                    setOverlayVisible(false, false)
                    bindCover(archiveItem, false)
                }
            }
        }

    }

    private fun canAccess(archiveItem: ArchiveItem): Boolean {
        // Returns false when no billing service has been set.
        return archiveItem.let { billingRepository?.canAccessArchiveItem(it, ownedProducts) } ?: false
    }

    private fun bindCover(item: ArchiveItem, isBlurred: Boolean) {
        // When image versions are present, the picture replaces the type icon and the card stroke.
        val imageVersions = item.getApiImage()?.versions
        if (imageVersions != null) {
            archiveTypeIcon?.visibility = View.GONE
            cardView?.setStrokeVisible(false)
        }

        // Clears any earlier load, so a recycled row never shows the previous item's image.
        ImageLoader.clear(cardImage)

        // Videos always go through the measured loader, even when versions is null. Other types
        // with no versions end with the image left cleared.
        if (item.fileType == ArchiveItemType.VIDEO) {
            ImageLoader.loadVersionMeasured(imageVersions, cardImage, ImageScaleType.PLAIN)
        }
        else if (imageVersions != null) {
            // Uses the square_480 version's URL when it exists, and otherwise lets the loader
            // choose a version with 300f.
            val version = imageVersions.versions.get("square_480")

            if (version != null) {
                val url = version.url
                ImageLoader.loadUrlWithDisplayType(url, cardImage, ImageScaleType.PLAIN)
            }
            else {
                ImageLoader.loadVersionWithType(imageVersions, cardImage, ImageScaleType.PLAIN, 300f)
            }
        }
    }

    /**
     * pReq shows or hides the banner and its text. The overlay appears only when pReq and hasCover
     * are both true, so (true, false) shows the banner with no overlay.
     */
    private fun setOverlayVisible(pReq: Boolean, hasCover: Boolean) {
        if (pReq) {
            premiumBannerIndicator?.visibility = View.VISIBLE
            premiumBannerTextIndicator?.visibility = View.VISIBLE
            if (hasCover) {
                premiumOverlay?.visibility = View.VISIBLE
            }
            else {
                premiumOverlay?.visibility = View.GONE
            }
        }
        else {
            premiumBannerIndicator?.visibility = View.GONE
            premiumBannerTextIndicator?.visibility = View.GONE
            premiumOverlay?.visibility = View.GONE
        }
    }

}
