/*
 * Shows a swipeable pager of images and videos passed in through intent extras, keeping only the
 * items the user may open. onCreate waits for the billing connection. setupPager then reads the
 * extras, filters them, refreshes the adapter and selects the page of the originally chosen item.
 * createFragment builds an image or player fragment for each page, and selectPage loads a video
 * chain through VideoRepository and hands it to that page's player. The fragments map and
 * currentPosition link page creation with page selection.
 */
package uk.co.valroro.domain.video

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.scope.ui.ComponentProvider
import app.ui.fragment.SingleImageFragment
import app.player.inject.VideoFitMode
import app.media.picker.TabbedPagerActivity
import app.logging.LogHub
import app.subscription.LibraryInfo
import app.client.core.data.source.repository.video.VideoRepository
import ui.style.themeOfActivity
import app.media.client.view.setInteractive
import com.google.android.material.tabs.TabLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import uk.co.valroro.disciple.core.repository.archive.model.ArchiveItemType
import uk.co.valroro.disciple.core.service.subscription.dto.OwnedProductsDto
import uk.co.valroro.domain.player.ExoPlayerVODFragment2
import uk.co.valroro.gifting4women.R

class MediaViewActivity2 : TabbedPagerActivity() {

    /**
     * Filtered list; page positions index into it, not into the list sent in the extras.
     */
    private var items: List<MediaItem> = ArrayList()
    /**
     * The item the caller asked to open, taken from the unfiltered list so its page can still be
     * found after filtering.
     */
    private var selectedItem: MediaItem? = null
    private var currentFragment: ExoPlayerVODFragment2? = null
    /**
     * Player fragments keyed by page position; image pages have no entry.
     */
    private val fragments = mutableMapOf<Int, ExoPlayerVODFragment2>()

    /**
     * Stays -1 until a page has been chosen.
     */
    private var currentPosition: Int = -1

    @Inject
    lateinit var videoRepository: VideoRepository

    companion object {
        val TAG = "MediaViewActivity"

        val ITEMS_EXTRA = "items"
        val OWNED_PRODUCTS_EXTRA = "owned_products"
        val POSITION_EXTRA = "position"

        /**
         * Builds the extras that readIntentExtras expects; position indexes items as passed here,
         * before any filtering.
         */
        fun createArguments(
            items: List<MediaItem>,
            ownedProducts: OwnedProductsDto,
            position: Int
        ): Bundle {
            return Bundle().apply {
                putSerializable(OWNED_PRODUCTS_EXTRA, ownedProducts)
                // Copied into an ArrayList because the bundle stores only that list type.
                putParcelableArrayList(ITEMS_EXTRA, ArrayList(items))
                putInt(POSITION_EXTRA, position)
            }
        }
    }

    /**
     * Image and video items get a fragment and other types get null, though filtering keeps only
     * those two types.
     */
    override fun createFragment(position: Int): Fragment? {

        val item = items[position]
        LogHub.debug(TAG, "Create fragment: $position ${items.size} ")
        val fragment: Fragment? = when (item.type) {

            ArchiveItemType.IMAGE -> {
                SingleImageFragment.newInstance(item.url)
            }

            ArchiveItemType.VIDEO -> {
                // The fragment is kept by position so selectPage can hand it the loaded video
                // chain; with no initial url it waits for that start call.
                fragments[position] = ExoPlayerVODFragment2.newInstance(
                    flags = 42,
                    playerMode = VideoFitMode.Fit,
                    initialUrl = null,
                    id = item.id,
                    postId = -1,
                    liked = false,
                    inViewPager = true
                )
                fragments[position]
            }

            else -> {
                null
            }
        }

        // If this page is already current, its video chain is requested now that its player
        // fragment is in fragments.
        if(currentPosition == position) selectPage(position)

        return fragment
    }

    private fun setupPageListener() {
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                LogHub.debug(TAG, "On page selected listener: $position ")
                selectPage(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    /**
     * Keeps an item only if it is an image or video, the user has an account or the item is not
     * premium, and billingRepository grants access to its product. Example: a premium video with
     * no account is dropped even when its product is owned.
     */
    private fun filterOwnedItems(
        items: ArrayList<MediaItem>,
        ownedProductsDto: OwnedProductsDto
    ):
            ArrayList<MediaItem> {

        val itemsFiltered = arrayListOf<MediaItem>()

        val isAccount = accountRepository.account() != null

        items.forEach {

            val isPremium = it.premiumOnly

            val isImage = it.type == ArchiveItemType.IMAGE
            val isVideo = it.type == ArchiveItemType.VIDEO
            // Because && short-circuits, hasProductAccess is called only when the account and type
            // checks pass.
            if ((isAccount || !isPremium) && (isImage || isVideo) && billingRepository.hasProductAccess(
                    it.productName,
                    ownedProductsDto
                )
            ) {
                itemsFiltered.add(it)
            }
        }

        return itemsFiltered
    }

    fun setupPager() {
        // One null title per kept item, so the adapter's page count matches items once it is
        // notified.
        this.titles = readIntentExtras()

        this.adapter.notifyDataSetChanged()

        setupPageListener()

        // indexOf returns -1 when the selected item was filtered out (no access or unsupported
        // type); the first page is then shown instead.
        val newCurrent = items.indexOf(selectedItem).coerceAtLeast(0)

        // This two-argument call is not the private one-argument selectPage of this class.
        selectPage(newCurrent, false)

        // Read before currentPosition is overwritten; true when currentPosition was still -1 at
        // this point.
        val resetPosition = (currentPosition == -1)

        currentPosition = newCurrent

        LogHub.debug(TAG, "Set page adapter: $currentPosition ${items.size} ")

        titleStrip = findViewById(R.id.pager_title_strip) as TabLayout?
        titleStrip?.setSelectedTabIndicatorColor(themeOfActivity(this).getColor("wall_tint"))

        if (resetPosition && currentPosition in items.indices) {
            // If every item was filtered out, there is no page to select.
            selectPage(currentPosition)
        }
    }

    private fun readIntentExtras(): Array<CharSequence?> {

        // Preconditions: have extras
        val intent = this.intent
        // Throws a NullPointerException when the activity was started without extras; the item
        // list must be present too.
        val extras = intent.extras!!

        val fillItems = extras.getParcelableArrayList<MediaItem>(ITEMS_EXTRA)

        val ownedProducts = extras.getSerializable(OWNED_PRODUCTS_EXTRA) as OwnedProductsDto

        LogHub.debug(TAG, "Owned products: $ownedProducts")

        // getInt gives 0 when the key is missing.
        val position = extras.getInt(POSITION_EXTRA)

        // Example: extras [A, B, C] with position 2 select C; if B is filtered out, items becomes
        // [A, C] and setupPager finds C at page 1.
        selectedItem = fillItems!![position]
        items = filterOwnedItems(fillItems, ownedProducts)
        LogHub.debug(
            TAG,
            "Inflate tabs $currentPosition ${items.size} $position ${fillItems.size} "
        )

        return arrayOfNulls(items.size)
    }

    /**
     * Records the page as current. For a video, it pauses the other players and fetches the chain
     * for this item; image pages only update the current fields.
     */
    private fun selectPage(position: Int) {

        currentPosition = position
        // Null for an image page or when the page's fragment has not been created yet.
        currentFragment = fragments[position]
        val item = items[position]

        LogHub.debug(TAG, "On page selected: $position $item ${item.type}")

        when (item.type) {
            ArchiveItemType.VIDEO -> {
                onVideoPageSelected()
                // Loaded on the io scheduler and delivered on the main thread, where the player is
                // started.
                videoRepository.getVideoChain(item.id, item.checkForAd)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // The result holds either an error or a chain; an error is only printed,
                        // and a chain is passed to currentFragment if one is set.
                        it.fold({ error ->
                            error.exception?.printStackTrace()
                        }, { videoChain ->
                            currentFragment?.start(videoChain)
                        })
                    }, {
                        // Stream failures are only printed.
                        it.printStackTrace()
                    })
            }

            else -> {}
        }
    }

    /**
     * A video page was selected: the players of the other pages are paused, so only the selected
     * page plays once its chain arrives.
     */
    private fun onVideoPageSelected() {
        fragments.forEach { (page, fragment) ->
            if (page != currentPosition && fragment.isAdded) fragment.pausePlayback()
        }
    }

    override fun onCreate(bundle: Bundle?) {
        ComponentProvider.get(this).inject(this)
        super.onCreate(bundle)

        findViewById<View>(R.id.actionbar_layout)!!.visibility = View.GONE

        LogHub.debug(TAG, "OnCreate: page selected: $currentPosition, item count: ${items.size} ")

        // The pager is built only after billing connects, because filtering calls
        // billingRepository.hasProductAccess.
        billingRepository.whenConnected {

            LogHub.debug(LibraryInfo.libraryName + "_media", "LATEINIT")

            setupPager()
        }

        val actionbarView = findViewById<View>(R.id.actionbar_layout)
        actionbarView!!.setInteractive()

        val toolbar = findViewById<Toolbar>(R.id.tb)
        toolbar!!.setInteractive()
    }

    override fun onPause() {
        super.onPause()
        // Sets the light status bar flag while the activity is paused.
        this.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    override fun onResume() {
        super.onResume()
        // The status bar is black while the viewer is in the foreground.
        ComponentProvider.setStatusBarColor(
            this@MediaViewActivity2,
            ContextCompat.getColor(this@MediaViewActivity2, R.color.fixed_color_black)
        )
    }

    override fun getTitlesId() = 0

    override fun getLayoutId() = R.layout.section_media_viewer

    /**
     * Starts with no titles; setupPager later assigns titles sized to the filtered items.
     */
    override fun loadTitles(): Array<CharSequence?> = arrayOfNulls(0)
}
