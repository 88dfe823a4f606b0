/*
 * Shows a group's posts in a ViewPager, one post per page, fed by the posts feed service.
 * onViewCreated builds the pager adapter with callbacks for refresh and loadNext, subscribes to
 * the feed's posts and errors on the main thread, then starts the first load. Each emitted feed
 * state is merged with this group's pending posts and replaces the pager's posts. The
 * subscriptions live in one CompositeDisposable that onDestroyView clears, so they end with the
 * view and are made again for the next one.
 */
package uk.co.valroro.domain.wall.immersive

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import adapter.immersive.PostPagerAdapter
import app.actionbar.ActionBarSettings
import app.client.core.data.source.repository.hashtags.HashtagsRepository
import app.groupdetail.Refreshable
import app.groups.friends.GroupRepository
import app.posts.feed.PendingPostsSource
import app.posts.feed.PostsFeedService
import app.scope.ui.Injector
import app.ui.fragment.BaseFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import uk.co.valroro.disciple.core.repository.posts.model.value.SortType
import uk.co.valroro.gifting4women.R

/**
 * A group's wall shown one post a page (deeplink groupImmersive/{groupId}): swiping sideways moves
 * between posts, each page scrolls down through the post's content; the last page asks for more
 * posts and pulling down reloads the wall. Fields are set by WallPagerImmersiveFragmentInjector.
 */
class WallPagerImmersiveFragment : BaseFragment(), Refreshable {

    lateinit var hashtagsRepository: HashtagsRepository
    lateinit var groupRepository: GroupRepository
    lateinit var pendingPostsSource: PendingPostsSource
    lateinit var postsFeedService: PostsFeedService

    override val actionBarConfig: ActionBarSettings? = null

    override val bottomNavVisibility: Int
        get() = View.GONE

    /**
     * A missing or null argument gives an empty string, and that empty id is still passed to the
     * feed loads.
     */
    private val groupId: String by lazy { arguments?.getString(ARG_GROUP_ID) ?: "" }
    /**
     * Held so that loadNext can size its request from the page count; it is null outside the
     * view's lifetime.
     */
    private var pagerAdapter: PostPagerAdapter? = null
    /**
     * onDestroyView calls clear rather than dispose, which keeps the container usable so the next
     * onViewCreated can add new subscriptions to it; a disposed CompositeDisposable would dispose
     * them at once.
     */
    private val streams = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.from(this).component().inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_wall_pager_immersive, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter gets refresh and loadNext as lambdas, so it triggers reloads and paging
        // itself; this fragment is passed as its last argument.
        val adapter = PostPagerAdapter(requireContext(), createBillingRepository(), { refresh() }, { loadNext() }, this)
        pagerAdapter = adapter
        val pager = view.findViewById<ViewPager>(R.id.immersive_pager)!!
        pager.adapter = adapter
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // A page may have been built before a purchase: rebuild its rows for the current state.
                adapter.bindContext(position, requireContext())
            }
        })
        // Both streams end the adapter's refresh indicator: a new feed state does so after the
        // posts are replaced, and an error does so on its own.
        streams.addAll(
                postsFeedService.observeFeedPosts()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { state ->
                            adapter.setPosts(pendingPostsSource.mergeGroupPosts(groupId, state.records))
                            adapter.stopRefreshing()
                        },
                postsFeedService.observeErrors()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { adapter.stopRefreshing() })
        // The first load starts only after the streams are subscribed; its result comes back
        // through observeFeedPosts, not through this call.
        refresh()
    }

    /**
     * The streams are cleared before the adapter reference is dropped, so no late emission reaches
     * an adapter whose pager is gone.
     */
    override fun onDestroyView() {
        streams.clear()
        pagerAdapter = null
        super.onDestroyView()
    }

    /** Reloads the wall from its first page. */
    override fun refresh() {
        postsFeedService.loadSortedFeed(groupId, SortType.RECENT, "", 0, 0)
    }

    /** Loads pages until one more page of posts than the pager holds is there; nothing once the wall has no next page (isLoading false). */
    private fun loadNext() {
        if (!postsFeedService.isLoading()) return
        // The last argument is the pager's page count plus PAGE_SIZE: with 10 posts shown it is
        // 20, and with no adapter it is 10.
        postsFeedService.loadSortedFeed(groupId, SortType.RECENT, "", 0, (pagerAdapter?.count ?: 0) + PAGE_SIZE)
    }

    companion object {
        /** The deeplink's {groupId} placeholder fills this argument. */
        const val ARG_GROUP_ID = "groupId"
        private const val PAGE_SIZE = 10

        /**
         * A null groupId is stored as null, and groupId later reads it back as "".
         */
        fun createArguments(groupId: String?) = Bundle().apply { putString(ARG_GROUP_ID, groupId) }
    }
}
