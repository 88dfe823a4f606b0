/*
 * Backs a ViewPager with one page per Post, each page holding a swipe-to-refresh layout around a
 * vertical list driven by its own VerticalPostContentAdapter. instantiateItem builds the page,
 * stores its adapter in holders under the page position, and asks for more posts when the last
 * page is built; destroyItem removes both the view and the holder. bindContext and scrollItemToTop
 * reach a page's content only through holders, so they do nothing for positions not currently
 * instantiated.
 */
package adapter.immersive

import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.PagerAdapter
import app.groupdetail.Refreshable
import app.scope.ui.ComponentProvider
import app.resources.ResourceIds
import app.subscription.BillingService
import app.subscription.SubscriptionRepository
import app.client.core.data.source.repository.video.VideoRepository
import androidx.recyclerview.widget.PagerSnapHelper
import javax.inject.Inject
import uk.co.valroro.disciple.core.repository.app.AppRepository
import uk.co.valroro.disciple.core.repository.posts.model.entity.Post
import uk.co.valroro.gifting4women.R
import uk.co.valroro.view.DiscipleVideoContainer

class PostPagerAdapter(
        private val context: Context,
        private val settings: BillingService?,
        val onRefresh: () -> Unit,
        private val onLoadNext: () -> Unit,
        private val swipeRightListener: Refreshable)
    : PagerAdapter() {

    @Inject
    lateinit var subscriptionRepository: SubscriptionRepository

    @Inject
    lateinit var videoRepository: VideoRepository

    @Inject
    lateinit var appRepository: AppRepository

    /**
     * Overwritten by each instantiateItem call, so it refers to the page built most recently.
     */
    var swipeRefreshLayout: SwipeRefreshLayout? = null

    val items = ArrayList<Post>()
    private val holders = HashMap<Int, VerticalPostContentAdapter>()

    /**
     * Injection runs in the constructor so the lateinit repositories are set before
     * instantiateItem passes them to VerticalPostContentAdapter.
     */
    init {
        ComponentProvider.from(context).appComponent().inject(this)
    }

    override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
        collection.removeView(view as View)
        holders.remove(position)
    }

    override fun getCount() = items.size

    // Pages are always recreated when the data set changes
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE;
    }

    /**
     * instantiateItem returns the page layout itself, so identity is the match test.
     */
    override fun isViewFromObject(view: View, `object`: Any) = view === `object`

    override fun instantiateItem(collection: ViewGroup, position: Int): Any {
        val post = items[position]

        val inflater = LayoutInflater.from(collection.context)
        val layout = inflater.inflate(R.layout.item_wall_immersive_vertical_post, collection, false) as ViewGroup

        val layoutManagerV = LinearLayoutManager(layout.context, RecyclerView.VERTICAL, false)

        swipeRefreshLayout = layout.findViewById(ResourceIds.swipe_refresh)
        layout.findViewById<SwipeRefreshLayout>(ResourceIds.swipe_refresh)!!.setOnRefreshListener {
            onRefresh.invoke()
        }

        layout.findViewById<DiscipleVideoContainer>(ResourceIds.recycler_view)!!.apply {
            layoutManager = layoutManagerV
            val adapter = VerticalPostContentAdapter(layout.context, post, layoutManagerV, settings, appRepository, subscriptionRepository, videoRepository, swipeRightListener)

            setAdapter(adapter)
            // Clears any fling listener because PagerSnapHelper.attachToRecyclerView below throws
            // if one is already set.
            onFlingListener = null

            layout.findViewById<SwipeRefreshLayout>(ResourceIds.swipe_refresh)!!.isRefreshing = false

            collection.addView(layout)
            setOnTouchListener(TouchDisallowListener(layout))

            holders[position] = adapter

            // True only for the last position: with 10 items, position 9 calls onLoadNext and
            // position 8 does not.
            if (position > items.size - 2 && position < items.size) {
                onLoadNext.invoke()
            }

            PagerSnapHelper().attachToRecyclerView(layout.findViewById<RecyclerView>(ResourceIds.recycler_view))
        }
        return layout
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside items.
     */
    fun getPost(pos: Int) = items.get(pos)

    fun bindContext(position: Int, context: Context) {
        holders[position]?.populateItems(context)
    }

    /**
     * Returns false when no page exists at position, otherwise whatever scrollToTop reports.
     */
    fun scrollItemToTop(position: Int) = (holders[position]?.let { scrollToTop(it.context, it.layoutManager) } ?: false)

    fun stopRefreshing() {
        swipeRefreshLayout?.isRefreshing = false
    }

    fun setPosts(posts: List<Post>) {
        items.clear()
        items.addAll(posts)
        // Together with POSITION_NONE from getItemPosition, this makes the ViewPager destroy and
        // re-instantiate its pages, each getting a new adapter in holders.
        notifyDataSetChanged()
    }

    // Lets the parent of the page's scroll view intercept touch events again
    class TouchDisallowListener(private val group: ViewGroup) : View.OnTouchListener {
        override fun onTouch(view: View?, event: MotionEvent?): Boolean {
            val scrollView = group.findViewById<ScrollView>(ResourceIds.scroll_view)
            if (scrollView != null) {
                scrollView.parent?.requestDisallowInterceptTouchEvent(false)
            }
            // Not consuming the event leaves the list's normal touch handling in place.
            return false
        }
    }
}
