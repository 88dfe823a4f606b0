/*
 * Turns one post into a vertical list of full-screen rows and binds each row to its own view
 * holder. populateItems builds the list: a header row always comes first, then one paywall row,
 * one web row, up to three image rows or one video row, depending on the reader's subscription and
 * the post's content. getItemViewType maps each element to a type constant, and onCreateViewHolder
 * and onBindViewHolder use that constant to pick the holder and cast the element. The paywall
 * holder calls back into the adapter to rebuild the list after a purchase.
 */
package adapter.immersive

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.home.HomeActivity as BaseActionBarActivity
import app.adapter.SubscriptionAdapter
import app.analytics.events.AnalyticsEvents
import app.logging.LogHub
import uk.co.valroro.disciple.core.service.posts.dto.VideoDto as VideoDto2
import app.subscription.BillingService
import app.subscription.LibraryInfo
import app.subscription.PurchaseListener
import app.subscription.SubscriptionRepository
import app.client.core.data.source.repository.video.VideoRepository
import app.scope.ui.ComponentProvider
import app.dialog2.ActivityNavigationHandler
import app.dialog2.BackgroundImages
import app.dialog2.DeepLinkNavigator
import ui.style.colorWithAlpha
import ui.style.themeOfContext
import app.deeplink.DeepLinkNavigationImpl
import app.groupdetail.Refreshable
import app.paywall.PayWallState
import app.util.ViewUtils
import im.ene.toro.ToroPlayer
import im.ene.toro.ToroUtil
import im.ene.toro.exoplayer.ExoPlayerViewHelper
import im.ene.toro.media.PlaybackInfo
import im.ene.toro.widget.Container
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.joda.time.Period
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.onClick
import uk.co.valroro.analytics.FeedType
import uk.co.valroro.disciple.core.deeplink.DeepLinkExecutor
import uk.co.valroro.disciple.core.deeplink.DeepLinkRequestType
import uk.co.valroro.disciple.core.deeplink.findPnObject
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.kernel.model.value.ImageFromApi
import uk.co.valroro.disciple.core.repository.app.AppRepository
import uk.co.valroro.disciple.core.repository.posts.model.entity.Post
import uk.co.valroro.disciple.core.repository.startup.model.SubscriptionDetails
import uk.co.valroro.disciple.core.repository.subscription.model.value.IabPurchase
import uk.co.valroro.disciple.core.repository.video.model.entity.UrlVideo
import uk.co.valroro.domain.welcome.TermsPolicyActivity
import uk.co.valroro.gifting4women.R
import uk.co.valroro.theme.widget.image.DImageView
import uk.co.valroro.theme.widget.layout.DConstraintLayout
import uk.co.valroro.theme.widget.text.DAppCompatTextView
import uk.co.valroro.theme.widget.text.DTextView
import uk.co.valroro.view.CropImageView as CroppedImage
import uk.co.valroro.view.NestedRecyclerView

/**
 * Holds the element list for a single post. The repositories are passed in rather than injected;
 * the layout manager and the Refreshable listener are passed on to holders so rows can scroll the
 * list or notify the swipe listener.
 */
class VerticalPostContentAdapter(context: Context,
                                 private val post: Post,
                                 val layoutManager: LinearLayoutManager,
                                 private val billingRepository: BillingService?,
                                 private val appRepository: AppRepository,
                                 private val subscriptionRepository: SubscriptionRepository,
                                 private val videoRepository: VideoRepository,
                                 private val swipeRightListener: Refreshable) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View-type codes; getItemViewType and onCreateViewHolder must use the same mapping between
     * element classes and these numbers.
     */
    companion object {
        const val TYPE_HEADER = 0
        const val TYPE_VIDEO = 1
        const val TYPE_WEB = 2
        const val TYPE_IMAGE = 3
        const val TYPE_PAYWALL= 4
    }

    val context: Context
    /**
     * Mixed list of PostElement* objects; populateItems replaces it with a new list rather than
     * clearing it.
     */
    private var items: ArrayList<Any> = ArrayList()

    /**
     * The list is built on construction, so getItemCount is correct before the first layout pass.
     */
    init {
        this.context = context
        populateItems(context)
    }

    /**
     * Recycling a web row does not trigger its link; the action button target opens when the user
     * taps the web element.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
    }

    /**
     * Rebuilds the whole element list from the post and the current subscription state. It does
     * not notify the adapter itself; onPurchaseSucceeded follows it with notifyDataSetChanged.
     */
    fun populateItems(context: Context) {

        items = ArrayList()

        // False only when the post is subscriber-only and the user is not subscribed. For example,
        // subscriberOnly true with isSubscribed() false gives false; any non-subscriber-only post
        // gives true.
        val subscribed: Boolean = !(post.subscriberOnly && !subscriptionRepository.isSubscribed())

        // The subscribed flag is passed into the header's "locked" slot, so isLocked() later
        // returns true when the reader has access.
        val header: PostElementHeader = PostElementHeader(post.content, post.image, subscribed,post.hasVideo())
        items.add(header)

        // Branch order sets priority: the paywall wins over everything, and an action button wins
        // over images or video. A post that has both an action button and a video gets only a web
        // row.
        if (!subscribed) {

            val paywallElement: PostElementPaywall = PostElementPaywall()
            items.add(paywallElement)

        } else if (isWebPost(post)) {
            // openInApp is the inverse of external, and actionEnabled carries external unchanged.
            // For example, external true gives openInApp false and actionEnabled true, while
            // external null gives openInApp true and actionEnabled null.
            val webElement: PostElementWeb = PostElementWeb(
                    post.actionButton?.url,
                    post.actionButton?.external != true,
                    post.id,
                    post.sponsored,
                    post.group?.key,
                    post.actionButton?.external
            )
            items.add(webElement)

        } else if (post.hasImage() && !post.hasVideo()) {
            // Index 0 is skipped and the upper bound is capped at 4, so at most images 1 to 3
            // become rows. With 6 images, indices 1, 2 and 3 are added; with 2 images, only index
            // 1; with 0 or 1 image, the range is empty and no image rows are added.
            for (i in 1 until if (post.images.size > 4) 4 else post.images.size) {
                val image = post.images[i]
                prefetchImage(image, context)
                val imageElement: PostElementImage = PostElementImage(image)
                items.add(imageElement)
            }


        } else if (post.hasVideo()) {

            // This mutates the header before it is bound, so a video post without its own image
            // shows the video thumbnail in the header.
            if (header.getImage() == null) {
                header.setImage(post.video?.thumbnail)
            }

            val videoElement: PostElementVideo = PostElementVideo(post.video)
            items.add(videoElement)

        }

    }

    /**
     * Any post with an action button is treated as a web post, regardless of its images or video.
     */
    fun isWebPost(post: Post): Boolean {
        return post.hasActionButton()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Picks the view type from the element's runtime class.
     */
    override fun getItemViewType(position: Int): Int {
        val item = items[position]

        if (item is PostElementVideo) {
            return TYPE_VIDEO
        } else if (item is PostElementImage) {
            return TYPE_IMAGE
        } else if (item is PostElementHeader) {
            return TYPE_HEADER
        } else if (item is PostElementWeb) {
            return TYPE_WEB
        } else if (item is PostElementPaywall) {
            return TYPE_PAYWALL
        } else {
            // Unknown element classes fall back to the header type.
            return TYPE_HEADER
        }
    }

    /**
     * Uses the holder's view type rather than recomputing it, and then casts the element at the
     * same position to the matching class.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemType = holder.itemViewType

        if (itemType == TYPE_HEADER) {
            (holder as HeaderHolder).bind(items[position] as PostElementHeader,
                    layoutManager,
                    position,
                    itemCount,
                    swipeRightListener)
        } else if (itemType == TYPE_VIDEO) {
            (holder as VideoHolder).bind(items[position] as PostElementVideo,
                    layoutManager)
        } else if (itemType == TYPE_IMAGE) {
            (holder as ImageHolder).bind(items[position] as PostElementImage,
                    layoutManager,
                    swipeRightListener)
        } else if (itemType == TYPE_WEB) {
            (holder as WebHolder).bind(items[position] as PostElementWeb)
        } else if (itemType == TYPE_PAYWALL ){
            (holder as PaywallHolder).bind(layoutManager)
        }

    }



    /**
     * Each type inflates its own layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_HEADER) {
            val view = ViewUtils.inflate(parent, R.layout.item_wall_immersive_header)
            return HeaderHolder(view)
        } else if (viewType == TYPE_WEB) {
            val view = ViewUtils.inflate(parent, R.layout.item_wall_immersive_web)
            return WebHolder(view, layoutManager)
        } else if (viewType == TYPE_IMAGE) {
            val view = ViewUtils.inflate(parent, R.layout.item_wall_immersive_image)
            // The image holder captures the list size at creation time and later uses it as the
            // count for scrollToNextItem.
            return ImageHolder(view, items.size)
        } else if (viewType == TYPE_VIDEO) {
            val view = ViewUtils.inflate(parent, R.layout.item_wall_immersive_video)
            return VideoHolder(view, videoRepository)
        } else if (viewType == TYPE_PAYWALL) {
            val view = ViewUtils.inflate(parent, R.layout.activity_paywall)
            return PaywallHolder(this,view, billingRepository)
        }
        // Unknown view types fall back to a web row.
        val view = ViewUtils.inflate(parent, R.layout.item_wall_immersive_web)
        return WebHolder(view, layoutManager)
    }

    /**
     * Shows the subscription paywall inside the list. Its repositories are injected, and the
     * billing service is passed in and may be null. The holder drives the product list, the
     * on-hold state and the legal links.
     */
    class PaywallHolder(val parentAdapter : VerticalPostContentAdapter,
                        val itemView: View,
                        val billingRepository: BillingService?) : RecyclerView.ViewHolder(itemView) {
        var subscriptionsAdapter: SubscriptionAdapter? = null
            private set

        /**
         * These are filled by the inject call in init, so they are only usable after construction
         * completes.
         */
        @Inject lateinit var subscriptionRepository: SubscriptionRepository
        @Inject lateinit var appRepository: AppRepository

        var subscriptionDetails: SubscriptionDetails? = null
            private set

        /**
         * Injection happens here, so bind must not run before the constructor finishes.
         */
        init {
            ComponentProvider.appComponent(itemView.context).inject(this)
        }

        /**
         * Wires every view on the paywall each time the row is bound. The product list loads
         * asynchronously once billing is connected.
         */
        fun bind(layoutManagerV : LinearLayoutManager) {

            // On success the parent list is rebuilt and refreshed, so the paywall row is replaced
            // by the unlocked content when the subscription state now allows it.
            val purchaseListener: PurchaseListener = object : PurchaseListener {
                override fun onPurchaseFailed(productId: String, errorMessage: String) {
                    LogHub.debug(LibraryInfo.libraryName + "_VERTICAL", "error")
                    itemView.findViewById<RelativeLayout>(R.id.progress)!!.visibility = View.GONE
                }

                override fun onPurchaseSucceeded(purchase: IabPurchase) {
                    LogHub.debug(LibraryInfo.libraryName + "_VERTICAL", "success")
                    itemView.findViewById<RelativeLayout>(R.id.progress)!!.visibility = View.GONE
                    parentAdapter.populateItems(itemView.context)
                    parentAdapter.notifyDataSetChanged()
                }

                override fun onPurchaseCancelled(productId: String) {
                    LogHub.debug(LibraryInfo.libraryName + "_VERTICAL", "work in progress")
                    itemView.findViewById<RelativeLayout>(R.id.progress)!!.visibility = View.VISIBLE
                }
            }

            // Creates a new nested adapter on every bind; loadProducts later pushes products into
            // it.
            subscriptionsAdapter = SubscriptionAdapter(null, purchaseListener, billingRepository, subscriptionRepository)
            val subscriptionsRecyclerView = itemView.findViewById<NestedRecyclerView>(R.id.subscriptions_list)!!
            subscriptionsRecyclerView.layoutManager = LinearLayoutManager(itemView.context)
            subscriptionsRecyclerView.adapter = subscriptionsAdapter

            // Keep the enclosing list from taking over touches on the paywall
            val scrollView = itemView.findViewById<ScrollView>(R.id.fragment_paywall_scv_list)
            // Asks the parent not to intercept touches that start on the scroll view.
            scrollView?.setOnTouchListener { view, _ ->
                view.parent.requestDisallowInterceptTouchEvent(true)
                // Returning false leaves the event unconsumed, so the view still handles its own
                // scrolling and clicks.
                false
            }

            val notNowButton = itemView.findViewById<DTextView>(R.id.not_now)
            notNowButton?.setOnTouchListener { view, _ ->
                view.parent.requestDisallowInterceptTouchEvent(true)
                false
            }

            // The "not now" option is hidden when premium is forced or a forced trial is enabled,
            // and shown otherwise.
            if (appRepository.appRegistration().forcePremium()) {
                itemView.findViewById<DTextView>(R.id.not_now)!!.visibility = View.GONE
            }
            else {
                if (appRepository.appFeatures().forcedTrialEnabled()) {
                    itemView.findViewById<DTextView>(R.id.not_now)!!.visibility = View.GONE
                }
                else {
                    itemView.findViewById<DTextView>(R.id.not_now)!!.visibility = View.VISIBLE
                }
            }

            // The logout entry is always hidden in this row, and the immersive margin is always
            // shown.
            itemView.findViewById<DTextView>(R.id.logout)!!.visibility = View.GONE
            itemView.findViewById<View>(R.id.immersive_margin)!!.visibility = View.VISIBLE

            // Tapping "not now" passes this row's context and the list's layout manager to
            // scrollToTop.
            itemView.findViewById<DTextView>(R.id.not_now)?.let { notNowButton ->
                notNowButton.onClick {
                    scrollToTop(itemView.context,layoutManagerV)
                }
            }

            // The terms and privacy links both open through ActivityNavigationHandler with the
            // legal data from the app registration, differing only in LegalType.
            itemView.findViewById<DTextView>(R.id.tc)!!.onClick {
                ActivityNavigationHandler(itemView.context as FragmentActivity).showTermsPolicy(TermsPolicyActivity.LegalType.tc, appRepository.appRegistration().legal(), false, false)
            }

            itemView.findViewById<DTextView>(R.id.pp)!!.onClick {
                ActivityNavigationHandler(itemView.context as FragmentActivity).showTermsPolicy(TermsPolicyActivity.LegalType.pp, appRepository.appRegistration().legal(), false, false)
            }

            // Falls back to LIST when there is no billing service.
            val payWallState = billingRepository?.let { determineState(it) } ?: PayWallState.LIST

            // When a subscription change arrives while the paywall is in the on-hold state, the
            // adapter's element list is rebuilt.
            subscriptionRepository.subscriptionState
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { subscriptionState ->
                        LogHub.debug(LibraryInfo.libraryName + "_VERTICAL", "SubState $subscriptionState state $payWallState")
                        // A null subscription state is treated as false, so only an explicit true
                        // combined with ON_HOLD triggers the rebuild.
                        if ( subscriptionState ?: false && payWallState == PayWallState.ON_HOLD ) {
                            parentAdapter.populateItems(itemView.context)
                        }
                    }

            // Products are loaded only after the billing connection is ready, inside a coroutine
            // launched on GlobalScope.
            billingRepository?.whenConnected {
                GlobalScope.launch {
                    loadProducts(payWallState)
                }
            }

            // Sets a blurred version of a fixed drawable as the paywall background.
            val background = itemView.findViewById<ImageView>(R.id.fragment_welcome_subscribe_background)
            BackgroundImages.setBlurredBackground(background, R.drawable.ref_welcome_subscribe_background, itemView.context)

        }
        /**
         * Returns ON_HOLD when the user is not subscribed but billing still reports subscription
         * details, and stores those details for the fix-subscription button. Otherwise it returns
         * LIST.
         */
        fun determineState(billingService : BillingService) : PayWallState {
            return if (!subscriptionRepository.isSubscribed() && billingService.getSubscriptionDetails() != null) {
                subscriptionDetails = billingService.getSubscriptionDetails()
                PayWallState.ON_HOLD
            } else {
                PayWallState.LIST
            }
        }

        /**
         * Wires the fix button, applies the state, loads premium products, decides whether to show
         * the free-trial text, and finally hands the products to the nested adapter on the main
         * thread.
         */
        private suspend fun loadProducts(payWallState: PayWallState) {
            // The button does something only when determineState stored details; it opens the
            // store's subscription page for that subscription id and package through an
            // ACTION_VIEW intent.
            itemView.findViewById<DTextView>(R.id.paywall_fix_sub_button)!!.onClick {
                subscriptionDetails?.let { activeHold ->
                    val browserIntent = Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/account/subscriptions?sku=" + activeHold.subscriptionId + "&package=" + activeHold.packageName))
                    itemView.context.startActivity(browserIntent)
                }
            }

            handleState(payWallState)

            // billingRepository is non-null here because this method is only launched from the
            // whenConnected callback on a non-null billing service.
            val products = billingRepository!!.loadPremiumProducts()

            // Becomes true if any product has a free trial longer than zero days.
            var hasFreeTrialPeriod = false
            for (iabProduct in products) {
                LogHub.debug(LibraryInfo.libraryName + "_Immersive", "" +
                        iabProduct.productId + "||" +
                        iabProduct.subscriptionPeriod + " || " +
                        iabProduct.freeTrialPeriod)

                var period: Period

                // A missing or empty trial period becomes a zero-length Period. A value such as
                // the ISO-8601 "P7D" parses to 7 days.
                if (iabProduct.freeTrialPeriod?.isNotEmpty() == true) {
                    period = Period(iabProduct.freeTrialPeriod)
                }
                else {
                    period = Period(null)
                }

                val days = period.toStandardDays()

                // For example, "P7D" gives 7 days, which is greater than zero, so the trial text
                // is shown; a zero-length period gives 0 days and leaves the flag unchanged.
                if (days.days > 0) {
                    hasFreeTrialPeriod = true
                }
            }

            // The second paywall text line is shown only when at least one product has a free
            // trial.
            itemView.findViewById<DTextView>(R.id.paywalltext2)!!.visibility = when (hasFreeTrialPeriod) {
                true -> View.VISIBLE
                else -> View.GONE
            }

            // The nested adapter is updated on the main thread because loadProducts runs in a
            // background coroutine.
            withContext(Dispatchers.Main) {
                subscriptionsAdapter!!.updateProducts(products)
            }
        }

        /**
         * Shows exactly one of two containers: the product list for LIST, or the fix-subscription
         * panel for ON_HOLD.
         */
        private fun handleState(payWallState: PayWallState) {
            when (payWallState) {
                PayWallState.ON_HOLD -> {
                    itemView.findViewById<RelativeLayout>(R.id.subscriptions_list_container)!!.visibility = View.GONE
                    itemView.findViewById<LinearLayout>(R.id.paywall_fix_sub_container)!!.visibility = View.VISIBLE
                }

                PayWallState.LIST -> {
                    itemView.findViewById<RelativeLayout>(R.id.subscriptions_list_container)!!.visibility = View.VISIBLE
                    itemView.findViewById<LinearLayout>(R.id.paywall_fix_sub_container)!!.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Binds the first row, which shows the post text over its image, or centred when there is no
     * image. The row also shows a play icon for video posts and a bottom arrow or lock icon.
     */
    class HeaderHolder(val itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Set on each bind and then read by setArrow, so bind must run before setArrow.
         */
        private var isLastItem: Boolean = true


        fun bind(postElementHeader: PostElementHeader,
                 layoutManager: LinearLayoutManager,
                 position: Int,
                 count: Int,
                 swipeRightListener: Refreshable?) {

            // For example, with a count of 2, position 0 is not last; a post whose list holds only
            // the header (count 1) makes position 0 last.
            isLastItem = position >= count - 1

            // The play icon reflects whether the post has a video, even when the header image came
            // from the video thumbnail.
            val playIcon = itemView.findViewById<ImageView>(R.id.imagePlay)!!
            playIcon.visibility = when (postElementHeader.hasVideo()) {
                true -> View.VISIBLE
                else -> View.GONE
            }

            // With an image, the text moves to the bottom container over the image.
            if (postElementHeader.getImage() != null) {
                // When the text is null or empty, the bottom container's background is left
                // unchanged.
                if (postElementHeader.getText() == null || postElementHeader.getText()?.isEmpty() ?: true) {
                } else {
                    // Tints the text container with the theme's post_background colour at 0.8
                    // alpha so the text stays readable over the image.
                    itemView.findViewById<LinearLayout>(R.id.item_bottom_container)!!.backgroundColor = itemView.context.themeOfContext().getColor("post_background").colorWithAlpha(0.8f)
                }

                itemView.findViewById<DAppCompatTextView>(R.id.textCenter)!!.visibility = View.GONE
                itemView.findViewById<DAppCompatTextView>(R.id.textBottom)!!.visibility = View.VISIBLE
                itemView.findViewById<LinearLayout>(R.id.item_bottom_container)!!.visibility = View.VISIBLE

                itemView.findViewById<DAppCompatTextView>(R.id.textBottom)!!.text = postElementHeader.getText()
                // Text auto-sizes uniformly between 2 and 36 dip in steps of 2 dip, so long text
                // shrinks to fit the row.
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(itemView.findViewById<DAppCompatTextView>(R.id.textBottom)!!,
                        2,
                        36,
                        2,
                        TypedValue.COMPLEX_UNIT_DIP)
                loadImage(postElementHeader.getImage(),
                        imageView = itemView.findViewById<ImageView>(R.id.image)!!,
                        loadingView = itemView.findViewById<View>(R.id.imageLoader)!!)
            } else {
                // Without an image, the text is centred and the bottom container is hidden by
                // default.
                itemView.findViewById<LinearLayout>(R.id.item_bottom_container)!!.visibility = View.GONE
                itemView.findViewById<DAppCompatTextView>(R.id.textCenter)!!.visibility = View.VISIBLE
                itemView.findViewById<DAppCompatTextView>(R.id.textCenter)!!.text = postElementHeader.getText()
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                    itemView.findViewById<DAppCompatTextView>(R.id.textCenter)!!,
                    2,
                    36,
                    2,
                    TypedValue.COMPLEX_UNIT_DIP
                )
                // On a non-last row, the bottom container is shown again with the bottom text
                // hidden.
                if (!isLastItem) {
                    itemView.findViewById<DAppCompatTextView>(R.id.textBottom)!!.visibility = View.GONE
                    itemView.findViewById<LinearLayout>(R.id.item_bottom_container)!!.visibility = View.VISIBLE
                    // A colour value of 0 makes the container background fully transparent.
                    itemView.findViewById<LinearLayout>(R.id.item_bottom_container)!!.backgroundColor = 0
                }
            }

            // Tapping anywhere on the row passes the item count, layout manager, context and swipe
            // listener to scrollToNextItem.
            itemView.findViewById<DConstraintLayout>(R.id.immersive_container)!!.onClick {
                scrollToNextItem(count,layoutManager, itemView.context,swipeRightListener)
            }


            setArrow(postElementHeader)
        }

        /**
         * Chooses the bottom icon from the flag stored as "locked", which holds the subscribed
         * value: true shows the arrow, and false shows the lock.
         */
        fun setArrow(postElementHeader: PostElementHeader) {

            val imageId: Int

            if (postElementHeader.isLocked()) {
                imageId = R.drawable.icon_arrow
            } else {
                imageId = R.drawable.icon_lock
            }

            // On the last row the icon is made INVISIBLE rather than GONE, so it still takes up
            // its space in the layout.
            if (isLastItem) {
                itemView.findViewById<DImageView>(R.id.bottom_arrow_icon)!!.visibility = View.INVISIBLE
            } else {
                itemView.findViewById<DImageView>(R.id.bottom_arrow_icon)!!.visibility = View.VISIBLE
                itemView.findViewById<DImageView>(R.id.bottom_arrow_icon)!!.setImageResource(imageId)
            }
        }
    }

    /**
     * Holds the action button link; the link is opened when the user taps the row.
     */
    class WebHolder(private val itemView: View, val layoutManager: LinearLayoutManager) : RecyclerView.ViewHolder(itemView) {

        /**
         * Set in bind; openLink reads it, so it must not run before the first bind.
         */
        private lateinit var postElementWeb: PostElementWeb

        /**
         * Filled by the inject call in init.
         */
        @Inject lateinit var deepLinkExecutor: DeepLinkExecutor
        @Inject lateinit var pnEventTracker: AnalyticsEvents
        @Inject lateinit var appRepository: AppRepository
        @Inject lateinit var subscriptionRepository: SubscriptionRepository

        init {
            ComponentProvider.appComponent(itemView.context).inject(this)
        }

        /**
         * Stores the element and sets a new click listener on each bind, replacing the previous
         * one.
         */
        fun bind(postElementWeb: PostElementWeb) {
            this.postElementWeb = postElementWeb
            itemView.onClick {
                openLink()
            }
        }

        /**
         * Parses the link as a push-notification-style deep link. HTTP links are opened as web
         * pages, other deep-link types go through the executor, and links that do not parse are
         * opened as plain URLs with the immersive view closed.
         */
        fun openLink() {
            // The openInApp flag is passed into the parse.
            val deepLink = postElementWeb.link.findPnObject(postElementWeb.openInApp) /*Handle this like a PN*/

            if (deepLink != null) {
                // For HTTP links, closeImmersive is true unless actionEnabled is true. For
                // example, an external button (actionEnabled true) opens with closeImmersive
                // false, while an in-app button (actionEnabled null) opens with closeImmersive
                // true.
                if (deepLink.type == DeepLinkRequestType.HTTP) {
                    ActivityNavigationHandler(itemView.context as FragmentActivity).openLink(
                            url = postElementWeb.link ?: "",
                            openFullScreen = false,
                            skipAppRestrictions = false,
                            openInApp = postElementWeb.openInApp,
                            closeImmersive = postElementWeb.actionEnabled != true,
                            religionCheck = true,
                            title = "")
                } else {
                    val activity = itemView.context as FragmentActivity
                    // The navigator receives the nav controller from nav_host_fragment, or null
                    // when that fragment is not found.
                    deepLinkExecutor.execute(DeepLinkNavigationImpl(DeepLinkNavigator(activity, (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)?.let { it.findNavController() })), ActivityNavigationHandler(activity)), appWasDead = false, args = deepLink)
                }
                // The action-button analytics event is sent only when the link parsed as a deep
                // link; an empty string is used when the group id is missing.
                ComponentProvider.getApp(itemView.context).analyticsEventsFacade.postFeedActionButton(postElementWeb.id, FeedType.group, postElementWeb.groupId ?: "")
            } else {
                // Links that do not parse always open with closeImmersive true, whatever the
                // element's flags are.
                ActivityNavigationHandler(itemView.context as FragmentActivity).openLink(
                        url = postElementWeb.link ?: "",
                        openFullScreen = false,
                        skipAppRestrictions = false,
                        openInApp = postElementWeb.openInApp,
                        closeImmersive = true,
                        religionCheck = true,
                        title = "")
            }

            // Return the list to its first item once the link has been handled
            itemView.postDelayed({
                layoutManager.scrollToPosition(0)
            }, 1000)
        }
    }

    /**
     * Shows one extra post image. imageCount is the list size captured when the holder was
     * created.
     */
    class ImageHolder(val view: View, val imageCount: Int) : RecyclerView.ViewHolder(view) {

        fun bind(postElementImage: PostElementImage,
                 layoutManager: LinearLayoutManager,
                 swipeRightListener: Refreshable?) {

            loadImage(postElementImage.getImage(),
                        imageView = view.findViewById<ImageView>(R.id.image)!!,
                        loadingView = view.findViewById<View>(R.id.imageLoader)!!)

            // Tapping the image passes imageCount, the layout manager, the context and the swipe
            // listener to scrollToNextItem.
            view.findViewById<CroppedImage>(R.id.image)!!.onClick {
                scrollToNextItem(imageCount,layoutManager, view.context,swipeRightListener)
            }
        }
    }

    /**
     * Plays the post's video through Toro. The stream URL is fetched lazily in initialize, an
     * ExoPlayerViewHelper is built once the URL arrives, and play, pause and release are delegated
     * to that helper.
     */
    class VideoHolder(itemView: View, private val videoRepository: VideoRepository) : RecyclerView.ViewHolder(itemView), ToroPlayer {

        private var videoUri: Uri? = null
        var helper: ExoPlayerViewHelper? = null
        private lateinit var postElementVideo: PostElementVideo
        /**
         * Guards against fetching the URL twice. It is set before the fetch starts and cleared on
         * release, so the next initialize fetches the URL again.
         */
        private var prepared: Boolean = false
        /**
         * The pending URL fetch, disposed on release so a late result does not build a helper for
         * a released player.
         */
        private var urlRequest: Disposable? = null

        override fun getPlayerView(): View {
            return itemView.findViewById(R.id.player)!!
        }

        override fun wantsToPlay(): Boolean {
            // Toro starts playback only when at least 30% of the player's area is visible inside
            // the parent.
            return ToroUtil.visibleAreaOffset(this, itemView.getParent()) >= 0.3 /* This is where this helps Toro decide to start playback or not*/
        }

        override fun play() {
            helper?.let {
                it.play()
            }
        }

        override fun pause() {
            helper?.let {
                it.pause()
            }
        }

        /**
         * Reports not playing while the helper is absent, for example before the URL has loaded.
         */
        override fun isPlaying(): Boolean {
            return helper?.let {
                return it.isPlaying
            } ?: false
        }

        @SuppressLint("SourceLockedOrientationActivity")
        override fun release() {
            // Releases the helper, disposes any pending fetch and resets the prepared flag. It
            // then locks the activity back to portrait when the activity is a
            // BaseActionBarActivity.
            helper?.let {
                it.release()
                helper = null
                prepared = false
            }
            urlRequest?.dispose()
            urlRequest = null
            prepared = false
            if (itemView.context is BaseActionBarActivity) {
                (itemView.context as BaseActionBarActivity).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            }
        }

        override fun getCurrentPlaybackInfo(): PlaybackInfo {
            return helper?.let { it.latestPlaybackInfo } ?: PlaybackInfo()
        }

        override fun getPlayerOrder(): Int {
            // Toro orders players by adapter position.
            return adapterPosition
        }

        override fun onSettled(container: Container?) {
        }

        /**
         * On the first call, fetches the video URL on the io scheduler and handles the result on
         * the main thread. On later calls, it only re-initializes the existing helper with the new
         * playback info. In both cases the activity is switched to sensor orientation.
         */
        override fun initialize(container: Container, playbackInfo: PlaybackInfo?) {
            if (!prepared) {
                prepared = true
                // Requires bind to have run first (the element is lateinit) and the video to be
                // non-null, because of the !! on its id.
                urlRequest = videoRepository.fetchVideoUrl(postElementVideo.getVideo()?.id!!)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { result ->
                            result.fold(PlaybackErrorLogger, VideoLoadedHandler(container, playbackInfo))
                        }
            } else {
                // When the URL fetch is still pending, the helper is null and this call does
                // nothing.
                helper?.let { it.initialize(playbackInfo) }
            }
            if (itemView.context is BaseActionBarActivity) {
                (itemView.context as BaseActionBarActivity).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR)
            }
        }

        /**
         * Only stores the element; the layout manager is unused, and loading waits for Toro to
         * call initialize.
         */
        fun bind(postElementVideo: PostElementVideo, layoutManager: LinearLayoutManager) {
            this.postElementVideo = postElementVideo
        }

        /**
         * Builds the player helper from the fetched URL, using the container and playback info
         * captured when initialize was called.
         */
        inner class VideoLoadedHandler(private val container: Container, private val playbackInfo: PlaybackInfo?) : (UrlVideo) -> Unit {
            override fun invoke(urlVideo: UrlVideo) {
                videoUri = Uri.parse(urlVideo.url)
                helper = ExoPlayerViewHelper(container, this@VideoHolder, videoUri!!)
                helper?.initialize(playbackInfo)
            }
        }

        /**
         * Logs a failed URL fetch; no player is created, so isPlaying stays false.
         */
        object PlaybackErrorLogger : (BasicError) -> Unit {
            override fun invoke(basicError: BasicError) {
                LogHub.error("VerticalPostContent", "Error playing video $basicError")
            }
        }
    }

    /**
     * Data for the header row. The image can be replaced after construction; populateItems uses
     * this for the video thumbnail fallback.
     */
    class PostElementHeader(private val text: String?, private var image: ImageFromApi?, private val locked: Boolean, private val hasVideo: Boolean) {

        fun getImage(): ImageFromApi? {
            return image
        }

        fun getText(): String? {
            return text
        }

        fun isLocked(): Boolean {
            return locked
        }

        fun hasVideo() : Boolean {
            return hasVideo
        }

        fun setImage(api: ImageFromApi?) {
            image = api
        }
    }

    /**
     * Wraps the post's video. The video may be null here, but VideoHolder.initialize requires it
     * to be non-null.
     */
    class PostElementVideo(private val video: VideoDto2?) {
        fun getVideo(): VideoDto2? {
            return video
        }
    }

    /**
     * One image for an image row; unlike the header, it is never null.
     */
    class PostElementImage(private val image: ImageFromApi) {
        fun getImage(): ImageFromApi {
            return image
        }
    }

    /**
     * Data for the action-button row. The sponsored flag is accepted but not stored as a property.
     */
    class PostElementWeb(val link: String?,
                         val openInApp: Boolean,
                         val id: String,
                         sponsored: Boolean,
                         val groupId: String?,
                         val actionEnabled: Boolean?)

    /**
     * Marker element with no data; its class alone selects the paywall row type.
     */
    class PostElementPaywall
}
