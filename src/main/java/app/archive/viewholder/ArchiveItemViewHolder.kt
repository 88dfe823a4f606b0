/*
 * Renders one archive entry as a list row: its name, type icon and label, duration, publish time,
 * download controls and cover image, and reports clicks to a callback. bindItem first draws every
 * item as locked, with premium indicators, faded theme colours and the card image. It then
 * switches to the unlocked look only when the item is free or premiumUnlocked is set, and
 * canAccess also passes. The click listeners are attached once in init and read currentItem,
 * ownedProducts, premiumUnlocked and accessChecker when the click happens, so the owner must keep
 * these fields current. Views are looked up lazily, and most are nullable, so a layout without one
 * of them just skips it.
 */
package app.archive.viewholder

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.account.mapping.Identifiable
import app.dialog2.RelativeTimeFormatter
import app.image.glide.ImageLoader
import app.image.glide.ImageScaleType
import app.subscription.BillingService
import app.adapter.DurationFormatter
import app.text.bold
import ui.view.extensions.onClick
import ui.view.extensions.onLongClick
import ui.view.extensions.setIconDrawable
import uk.co.valroro.adapter.BaseEndlessListViewHolder2
import uk.co.valroro.disciple.core.repository.archive.model.ArchiveItem
import uk.co.valroro.disciple.core.repository.archive.model.ArchiveItemType
import uk.co.valroro.disciple.core.repository.archive.model.ArchiveViewType
import uk.co.valroro.disciple.core.service.subscription.dto.OwnedProductsDto
import uk.co.valroro.gifting4women.R
import uk.co.valroro.theme.widget.image.DAppCompatImageView
import uk.co.valroro.theme.widget.layout.DMaterialCardView
import uk.co.valroro.theme.widget.layout.DRelativeLayout
import uk.co.valroro.theme.widget.text.DTextView
import ui.style.themeOfContext

/**
 * viewClick receives the bound item, an action id, the owned products, the premium flag and the
 * canAccess result, all computed at click time.
 */
class ArchiveItemViewHolder(private val rootView: View,
                            val viewClick: (item: ArchiveItem, viewId: Int, ownedProductsDto: OwnedProductsDto, premiumFree: Boolean, canAccess: Boolean) -> Unit
) : BaseEndlessListViewHolder2(rootView) {
    /**
     * Each lookup runs on first access and may yield null; the safe calls below then skip that
     * view, letting one holder serve several layouts.
     */
    private val nameView: TextView? by lazy { itemView.findViewById<TextView>(R.id.name) }
    private val liveIndicator: View? by lazy { itemView.findViewById(R.id.live_indicator) }
    /**
     * Asserted non-null with !!, so every layout bound here must contain card_image, or the first
     * access throws.
     */
    private val cardImage by lazy { itemView.findViewById<ImageView>(R.id.card_image)!! }
    private val placeholder: View? by lazy { itemView.findViewById(R.id.placeholder) }
    private val playIcon: ImageView? by lazy { itemView.findViewById<ImageView>(R.id.ic_play) }
    private val durationView: TextView? by lazy { itemView.findViewById<TextView>(R.id.duration) }
    private val premiumContent: View? by lazy { itemView.findViewById(R.id.premium_content) }
    private val archivePremiumIndicator: View? by lazy { itemView.findViewById(R.id.archive_premium_indicator) }
    private val archivePremiumBannerIndicator: View? by lazy { itemView.findViewById(R.id.archive_premium_banner_indicator) }
    private val archivePremiumOverlay: View? by lazy { itemView.findViewById(R.id.archive_premium_overlay) }
    private val archivePremiumBannerTextIndicator: View? by lazy { itemView.findViewById(R.id.archive_premium_banner_text_indicator) }
    private val articleTime: TextView? by lazy { itemView.findViewById<TextView>(R.id.article_time) }
    private val articleTimeContainer: LinearLayout? by lazy { itemView.findViewById<LinearLayout>(R.id.article_time_container) }
    private val downloadButton: RelativeLayout? by lazy { itemView.findViewById<RelativeLayout>(R.id.download_button) }
    private val downloadProgress: ProgressBar? by lazy { itemView.findViewById<ProgressBar>(R.id.download_progress) }
    private val downloadImage: ImageView? by lazy { itemView.findViewById<ImageView>(R.id.download_image) }
    private val downloadedCardView: DMaterialCardView? by lazy { itemView.findViewById<DMaterialCardView>(R.id.downloaded_card_view) }
    private val itemType: DTextView? by lazy { itemView.findViewById<DTextView>(R.id.item_type) }
    private val itemTypeIcon: DAppCompatImageView? by lazy { itemView.findViewById<DAppCompatImageView>(R.id.item_type_icon) }
    /**
     * Has no declared type and keeps the platform type from findViewById; the code only uses it
     * through safe calls.
     */
    private val archiveTypeIcon by lazy { itemView.findViewById<DAppCompatImageView>(R.id.archive_type_icon) }
    private val itemTime: DTextView? by lazy { itemView.findViewById<DTextView>(R.id.item_time) }
    private val archiveListPoint: DAppCompatImageView? by lazy { itemView.findViewById<DAppCompatImageView>(R.id.archive_list_point) }
    private val cardViewImage: DMaterialCardView? by lazy { itemView.findViewById<DMaterialCardView>(R.id.card_view_image) }
    private val controlsOverlay: DRelativeLayout? by lazy { itemView.findViewById<DRelativeLayout>(R.id.controls_overlay) }

    private val durationFormatter = DurationFormatter()
    /**
     * When true, premiumOnly no longer blocks unlocking, but canAccess must still return true.
     */
    var premiumUnlocked: Boolean = false
    var boldTitle: Boolean = false

    /**
     * If no checker is set, canAccess returns false and every item stays in the locked state.
     */
    var accessChecker: BillingService? = null

    var viewType: ArchiveViewType? = null

    /**
     * Set by bindItem. Clicks that arrive before the first bind find it null and do nothing.
     */
    var currentItem: ArchiveItem? = null

    /**
     * Passed both to the access check and to viewClick; it starts as an empty product list.
     */
    var ownedProducts: OwnedProductsDto = OwnedProductsDto(mutableListOf())

    init {
        // view ids passed to viewClick: 1 = item click, 2 = download, 3 = long click
        rootView.onClick {
            currentItem?.let {
                viewClick(it, 1, ownedProducts, premiumUnlocked, canAccess(it))
            }
        }
        // Swaps the download icon for the progress bar before calling back. The next bind sets
        // both views again from isBeingDownloaded.
        downloadButton?.onClick {
            currentItem?.let {
                downloadImage?.visibility = View.GONE
                downloadProgress?.visibility = View.VISIBLE
                viewClick(it, 2, ownedProducts, premiumUnlocked, canAccess(it))
            }
        }
        rootView.onLongClick {
            currentItem?.let {
                viewClick(it, 3, ownedProducts, premiumUnlocked, canAccess(it))
            }
            // The long-click lambda returns true even when no item is bound.
            true
        }
    }

    override fun bindCustomView(item: Identifiable?, viewState: Any?) {
        // The cast throws for null or for any type other than ArchiveItem; viewState is dropped.
        item as ArchiveItem
        bindItem(item, null)
    }

    /**
     * Draws the row in a fixed order: text and type, download state, duration and time, locked
     * look, then an unlock pass if allowed. Later steps override visibilities set by earlier ones.
     */
    fun bindItem(item: ArchiveItem, viewState: Void?) {
        currentItem = item

        item?.let {
            nameView?.text = it.name
            liveIndicator?.visibility = if (it.fileType == ArchiveItemType.LIVE_STREAM) View.VISIBLE else View.INVISIBLE
            playIcon?.visibility = if (it.fileType == ArchiveItemType.VIDEO) View.VISIBLE else View.INVISIBLE

            // Any type not listed in getTypeIconRes falls back to the document icon.
            itemTypeIcon?.setIconDrawable(ContextCompat.getDrawable(rootView.context, getTypeIconRes(it.fileType)))
            // Uses the raw enum value as the label; only AUDIO is replaced by a localized string.
            itemType?.text = it.fileType.value

            if (it.fileType == ArchiveItemType.AUDIO) {
                itemType?.text = rootView.context.getString(R.string.audio)
            }
            // Strokes turned on here can be turned off again by bindCardImage when the item has
            // image versions.
            downloadedCardView?.setStrokeVisible(true)
            if (it.fileType == ArchiveItemType.AUDIO || it.fileType == ArchiveItemType.DOCUMENT || it.fileType == ArchiveItemType.ARTICLE) {
                cardViewImage?.setStrokeVisible(true)
            }

            // A result of 0 means no icon. For example, VIDEO gives 0, so the card image loses its
            // padding and the type icon is hidden.
            val archiveIconRes = getArchiveIconRes(it)
            if (archiveIconRes != 0) {
                archiveTypeIcon?.setIconDrawable(ContextCompat.getDrawable(rootView.context, archiveIconRes))
                archiveTypeIcon?.visibility = View.VISIBLE
            } else {
                cardImage.setPadding(0, 0, 0, 0)
                archiveTypeIcon?.visibility = View.GONE
            }

            liveIndicator?.visibility = if (it.fileType == ArchiveItemType.LIVE_STREAM) View.VISIBLE else View.INVISIBLE
            playIcon?.visibility = if (it.fileType == ArchiveItemType.VIDEO) View.VISIBLE else View.INVISIBLE

            // Downloadable, not downloaded and in progress shows the spinner; downloadable and
            // idle shows the icon; a downloaded or non-downloadable item hides both.
            if (!it.isDownloaded && it.canBeDownloaded()) {
                if (it.isBeingDownloaded) {
                    downloadImage?.visibility = View.GONE
                    downloadProgress?.visibility = View.VISIBLE
                } else if (it.canBeDownloaded()) {
                    downloadImage?.visibility = View.VISIBLE
                    downloadProgress?.visibility = View.GONE
                }
            } else {
                downloadImage?.visibility = View.GONE
                downloadProgress?.visibility = View.GONE
            }

            // The same formatted duration fills both durationView and itemTime. Without a duration
            // both are hidden, and durationView gets the text for 0.
            if (it.hasDuration()) {
                durationView?.visibility = View.VISIBLE
                archiveListPoint?.visibility = View.VISIBLE
                itemTime?.visibility = View.VISIBLE
                durationView?.text = durationFormatter.formatDuration((it.getDuration()))
                itemTime?.text = durationFormatter.formatDuration((it.getDuration()))
            } else {
                durationView?.visibility = View.GONE
                itemTime?.visibility = View.GONE
                archiveListPoint?.visibility = View.GONE
                durationView?.text = durationFormatter.formatDuration((0))
            }

            val myFile = it.file
            val publishedAt2 = myFile?.publishedAt

            // The time is shown only when a file and a publishedAt exist and the date is not
            // hidden. Otherwise only ARTICLE items hide the list point; other types keep the
            // visibility the duration block set.
            if (myFile != null && publishedAt2 != null && !myFile.hidePublishedDate) {
                articleTime?.apply {
                    val publishedAt = publishedAt2.let {
                        RelativeTimeFormatter.formatRelativeTime(itemView.context, it.millis)
                    }
                    text = publishedAt
                }
                articleTimeContainer?.visibility = View.VISIBLE
                archiveListPoint?.visibility = View.VISIBLE
            } else {
                articleTimeContainer?.visibility = View.GONE
                if (it.fileType == ArchiveItemType.ARTICLE) {
                    archiveListPoint?.visibility = View.GONE
                }
                articleTime?.text = ""
            }

            // Only FOLDER views set the title weight; other view types leave it as it was.
            if (viewType == ArchiveViewType.FOLDER) {
                nameView?.bold(boldTitle)
            }

            // Starts locked: indicators visible, the overlay shown only when the image has
            // versions, and faded colours.
            setPremiumState(true, it.getApiImage()?.versions != null)

            bindCardImage(it, true)
            applyThemeTint(true)
            premiumContent?.visibility = View.GONE

            // Example: premiumOnly false with access gives the unlocked look. premiumOnly true
            // with premiumUnlocked false stays locked even with access. When unlocking,
            // bindCardImage runs a second time and reloads the image.
            if ((premiumUnlocked || !it.premiumOnly) && canAccess(it)) {
                applyThemeTint(false)
                setPremiumState(false, false)
                bindCardImage(it, false)
                premiumContent?.visibility = View.GONE
            }

        }
    }

    /**
     * Maps a file type to the icon beside the type label; types not listed share the document
     * icon.
     */
    private fun getTypeIconRes(fileType: ArchiveItemType): Int = when (fileType) {
        ArchiveItemType.AUDIO -> R.drawable.ic_soundwave
        ArchiveItemType.DOCUMENT -> R.drawable.ic_document
        ArchiveItemType.VIDEO -> R.drawable.ic_play_circle_outline
        ArchiveItemType.IMAGE -> R.drawable.ic_image
        ArchiveItemType.ARTICLE -> R.drawable.ic_article
        else -> R.drawable.ic_document
    }

    /**
     * Returns false when accessChecker is null; otherwise it defers to the checker with the
     * current ownedProducts.
     */
    private fun canAccess(item: ArchiveItem): Boolean = accessChecker?.canAccessArchiveItem(item, ownedProducts)
            ?: false

    /**
     * Non-zero only for AUDIO, DOCUMENT and ARTICLE; callers treat 0 as meaning no icon.
     */
    fun getArchiveIconRes(item: ArchiveItem): Int = when (item.fileType) {
        ArchiveItemType.AUDIO -> R.drawable.ic_soundwave
        ArchiveItemType.DOCUMENT -> R.drawable.ic_document
        ArchiveItemType.ARTICLE -> R.drawable.ic_article
        else -> 0
    }

    /**
     * When image versions exist, hides the type icon and the card stroke. It then hides the
     * placeholder and clears cardImage through the loader before starting a new load.
     */
    private fun bindCardImage(item: ArchiveItem, alwaysBlur: Boolean) {
        val imagePostImage = item.getApiImage()?.versions
        val hasImage = imagePostImage != null
        if (hasImage) {
            archiveTypeIcon?.visibility = View.GONE
            cardViewImage?.setStrokeVisible(false)
        }
        placeholder?.visibility = View.GONE
        ImageLoader.instance.clear(cardImage)

        // Videos always use the measured loader, even with null versions, and never show the
        // placeholder.
        if (item.fileType == ArchiveItemType.VIDEO) {
            ImageLoader.instance.loadVersionMeasured(imagePostImage, cardImage, ImageScaleType.PLAIN)
        } else {
            // Other types prefer the square_480 version's URL, fall back to a typed load with
            // 300F, and show the placeholder when there are no versions.
            if (imagePostImage != null) {
                val imageToLoad = imagePostImage.versions["square_480"]
                if (imageToLoad != null) {
                    ImageLoader.instance.loadUrlWithDisplayType(imageToLoad.url, cardImage, ImageScaleType.PLAIN)
                } else {
                    ImageLoader.instance.loadVersionWithType(imagePostImage, cardImage, ImageScaleType.PLAIN, 300F)
                }
            } else {
                placeholder?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Locked shows the three premium indicators and hides the controls overlay; the image overlay
     * appears only when imageExists. Unlocked reverses all of this and always hides the overlay.
     */
    fun setPremiumState(locked: Boolean, imageExists: Boolean) {
        if (locked) {
            archivePremiumIndicator?.visibility = View.VISIBLE
            archivePremiumBannerIndicator?.visibility = View.VISIBLE
            archivePremiumBannerTextIndicator?.visibility = View.VISIBLE
            controlsOverlay?.visibility = View.GONE
            if(imageExists) {
                archivePremiumOverlay?.visibility = View.VISIBLE
            }else {
                archivePremiumOverlay?.visibility = View.GONE
            }

        } else {
            archivePremiumIndicator?.visibility = View.GONE
            archivePremiumBannerIndicator?.visibility = View.GONE
            archivePremiumBannerTextIndicator?.visibility = View.GONE
            controlsOverlay?.visibility = View.VISIBLE
            archivePremiumOverlay?.visibility = View.GONE
        }
    }

    /**
     * Only ARTICLE_LIST and LIST views are tinted; every other view type returns without changing
     * any colours.
     */
    fun applyThemeTint(alwaysContrast: Boolean) {

        if (viewType == ArchiveViewType.ARTICLE_LIST || viewType == ArchiveViewType.LIST) {

            val theme = rootView.context.themeOfContext()

            val wallText = theme.colorOf("wall_text")
            val wallDetail = theme.colorOf("wall_detail")

            // Rebuilds each theme colour from its own channels, so the full colours keep the
            // theme's alpha.
            val cardText = Color.argb(Color.alpha(wallText), Color.red(wallText), Color.green(wallText), Color.blue(wallText))
            val wallDetails = Color.argb(Color.alpha(wallDetail), Color.red(wallDetail), Color.green(wallDetail), Color.blue(wallDetail))

            // 30% opacity
            val cardTextFaded: Int = Color.argb((0.3f * 255).toInt(), Color.red(wallText), Color.green(wallText), Color.blue(wallText))
            // (0.3f * 255).toInt() truncates 76.5 to 76, replacing the theme colour's own alpha.
            val wallDetailsFaded: Int = Color.argb((0.3f * 255).toInt(), Color.red(wallDetail), Color.green(wallDetail), Color.blue(wallDetail))

            // alwaysContrast true picks the faded colours; bindItem passes true for the locked
            // state and false once unlocked.
            nameView?.setTextColor(ColorStateList.valueOf(if (alwaysContrast) cardTextFaded else cardText))

            itemTypeIcon?.setColorFilter(if (alwaysContrast) wallDetailsFaded else wallDetails, PorterDuff.Mode.SRC_IN)
            archiveListPoint?.setColorFilter(if (alwaysContrast) wallDetailsFaded else wallDetails, PorterDuff.Mode.SRC_IN)

            itemType?.setTextColor(ColorStateList.valueOf(if (alwaysContrast) wallDetailsFaded else wallDetails))
            articleTime?.setTextColor(ColorStateList.valueOf(if (alwaysContrast) wallDetailsFaded else wallDetails))
            itemTime?.setTextColor(ColorStateList.valueOf(if (alwaysContrast) wallDetailsFaded else wallDetails))
        }
    }
}
