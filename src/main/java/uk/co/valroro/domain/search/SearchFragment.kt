/*
 * Runs a search screen that ties a SearchViewModel to two lists: a horizontal row of followed
 * hashtags and a list of search results. onCreate must inject the repositories before anything
 * reads the lazy view model, because its factory passes those repositories in. onViewCreated
 * attaches the adapters, observes the view model's LiveData streams and starts a search from the
 * argument or the previous query. onResume then refreshes owned products, followed hashtags and,
 * when there is no query, popular results. Query callbacks from the base class switch between
 * searching and popular results, and result clicks log an analytics event with the current query
 * before navigating.
 */
package uk.co.valroro.domain.search

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import javax.inject.Inject
import app.home.HomeActivity as BaseActionBarActivity
import app.analytics.events.AnalyticsEvents
import app.scope.ui.Injector
import app.scope.ui.ViewModelFactory
import app.list.state.RecordsState
import app.archive.repository.ArchiveRepository
import app.conversation.repository.ConversationRepository
import app.groups.friends.GroupRepository
import app.client.core.data.source.repository.hashtags.HashtagsRepository
import uk.co.valroro.disciple.core.service.subscription.BillingService
import app.dialog.Callback
import app.dialog.PurchaseDialog
import app.dialog.PurchaseDialogConstants
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.disciple.core.kernel.model.entity.Group
import uk.co.valroro.disciple.core.repository.archive.model.ArchiveItem
import uk.co.valroro.disciple.core.repository.hashtags.model.HashtagItem
import uk.co.valroro.disciple.core.service.subscription.dto.OwnedProductsDto
import uk.co.valroro.domain.paywall.PurchaseActivityV2
import app.search.adapter.FeedElement
import app.search.adapter.HashtagFollowingAdapter
import app.search.adapter.SearchResultsAdapter
import app.search.adapter.SearchViewModel
import uk.co.valroro.gifting4women.R
import app.dialog2.ActivityNavigationHandler
import app.ui.fragment.BaseSearchFragment
import app.util.ViewUtils
class SearchFragment : BaseSearchFragment() {

    /**
     * Unfollowing only asks the view model; the chip leaves the row later, when unfollowResult
     * emits its name.
     */
    private val hashtagAdapter = HashtagFollowingAdapter(
        unfollowClick = { viewModel.unfollowHashtag(it.text) },
        itemClicked = { ActivityNavigationHandler(requireActivity()).navigateToGroup(it.text) }
    )

    /**
     * Built at construction, before injection; the referenced handlers use injected fields only
     * when a click calls them.
     */
    val resultsAdapter = SearchResultsAdapter(
        hashtagClick = ::hashtagClick,
        groupClick = ::groupClick,
        memberClick = ::memberClick,
        articleClick = ::articleClick,
        seeAllMembersClick = ::seeAllMembersClick,
        seeAllArticlesClick = ::seeAllArticlesClick
    )

    /**
     * Assigned in onViewCreated; calling updateFollowingVisibility before that throws on the
     * uninitialized property.
     */
    lateinit var followingRecyclerView: RecyclerView

    private val sessionId: String get() = eventsSessionId

    /**
     * The factory lambda runs only if no SearchViewModel is stored for this fragment yet;
     * otherwise the stored instance is returned and the current repositories are not passed in.
     */
    private val viewModel: SearchViewModel by lazy {
        ViewModelProviders.of(this, ViewModelFactory {
            SearchViewModel(
                hashtagsRepository,
                groupsRepository,
                conversationRepository,
                archiveRepository,
                billingService,
                resources
            )
        }).get(SearchViewModel::class.java)
    }

    @Inject
    lateinit var hashtagsRepository: HashtagsRepository

    @Inject
    lateinit var groupsRepository: GroupRepository

    @Inject
    lateinit var conversationRepository: ConversationRepository

    @Inject
    lateinit var archiveRepository: ArchiveRepository

    @Inject
    lateinit var postTracker: AnalyticsEvents

    @Inject
    lateinit var billingService: BillingService

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before postTracker or viewModel are first read, since both depend on the
        // injected lateinit fields.
        Injector.get(this).component().inject(this)

        postTracker.trackSearchOpen(sessionId)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        // Brings back the view model's query without submitting it, so a rebuilt menu still shows
        // the last search.
        searchView?.apply {
            findSearchAutoComplete(this)?.threshold = 0
            if (viewModel.currentQuery.value.isNullOrEmpty().not()) {
                setQuery(viewModel.currentQuery.value, false)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        viewModel.loadOwnedProducts()
        // Popular results load only with an empty query, so returning to the screen does not
        // replace results for a query that is still active.
        if (viewModel.currentQuery.value.isNullOrEmpty()) {
            viewModel.loadPopularResults()
        }
        viewModel.loadFollowedHashtags()
        updateFollowingVisibility()

        // Re-reads the subscription state on each resume, so a subscription bought on another
        // screen unlocks results here.
        resultsAdapter.unlocked = subscriptionRepository.isSubscribed()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Assumes the host is HomeActivity (imported as BaseActionBarActivity); any other host
        // throws ClassCastException.
        val billingRepository = (activity as BaseActionBarActivity).billingRepository
        resultsAdapter.billingRepository = billingRepository

        recyclerView!!.adapter = resultsAdapter

        // Looked up in the activity's view tree rather than the fragment's own view, and !! throws
        // if the id is missing.
        followingRecyclerView = requireActivity().findViewById(R.id.followingRecycler)!!
        followingRecyclerView.layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        followingRecyclerView.adapter = hashtagAdapter

        viewModel.resultsData.observe(viewLifecycleOwner, object : Observer<List<FeedElement>> {
            override fun onChanged(items: List<FeedElement>?) {
                // Each emission replaces the whole adapter state; a null list throws through !!.
                resultsAdapter.submitState(RecordsState.Refreshing(items!!))
            }
        })

        viewModel.ownedProductsData.observe(viewLifecycleOwner, object : Observer<OwnedProductsDto> {
            override fun onChanged(products: OwnedProductsDto?) {
                // Kept on the adapter, which hands it back to articleClick when an article is
                // tapped.
                this@SearchFragment.resultsAdapter.ownedProducts = products!!
            }
        })

        // headerText is observed with a no-op observer; its values are not used in this fragment.
        viewModel.headerText.observe(viewLifecycleOwner, EmptyObserver)

        viewModel.unfollowResult.observe(viewLifecycleOwner, object : Observer<String> {
            override fun onChanged(name: String?) {
                hashtagAdapter.removeItem(name)
            }
        })

        viewModel.currentQuery.observe(viewLifecycleOwner, object : Observer<String> {
            override fun onChanged(req: String?) {
                updateFollowingVisibility()
            }
        })

        viewModel.followedHashtags.observe(viewLifecycleOwner, object : Observer<List<HashtagItem>> {
            override fun onChanged(hashtags: List<HashtagItem>?) {
                hashtagAdapter.setItems(hashtags!!)
                updateFollowingVisibility()
            }
        })

        // Priority is the ARG_QUERY argument, then the view model's current query, then empty; for
        // example, no argument and a current query of "shoes" searches "shoes" again.
        val searchQuery = arguments?.getString("ARG_QUERY")
            ?: viewModel.currentQuery.value
            ?: ""

        if (searchQuery.isNotEmpty()) {
            viewModel.search(searchQuery)
            searchView?.setQuery(searchQuery, false)
        } else {
            // With no query, only the field is cleared; popular results are loaded by onResume.
            searchView?.setQuery("", false)
        }
    }

    override val layoutRes: Int
        get() = R.layout.activity_search_main

    /**
     * Makes the base class hide its search icon on this screen.
     */
    override val isSearchIconShown = false

    override fun getSearchQueryHintStringId() = R.string.search_members_hashtags_hint

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Checks run in order: premium items need a subscription even if bought, then items with a
     * product name need a purchase, else the article opens. For example, premiumOnly false,
     * productName "X" and no access shows the purchase dialog.
     */
    fun articleClick(archiveItem: ArchiveItem, ownedProducts: OwnedProductsDto, isSubscribed: Boolean) {
        // The literal "null" is logged when there is no current query.
        postTracker.trackSearchArticleClick(sessionId, archiveItem.id, viewModel.currentQuery.value ?: "null")

        val isPremium = archiveItem.premiumOnly
        val requiresPurchase = !TextUtils.isEmpty(archiveItem.productName)
        // If createBillingRepository returns null, the comparison with true treats the item as not
        // purchased.
        val hasPurchase = createBillingRepository()?.canAccessArchiveItem(archiveItem, ownedProducts) == true
        when {
            isPremium && !isSubscribed -> (activity as BaseActionBarActivity).showSubscriptionPaywall()
            requiresPurchase && !hasPurchase -> showArticlePurchase(archiveItem)
            else -> openArticle(archiveItem)
        }
    }

    fun groupClick(item: Group) {
        ActivityNavigationHandler(requireActivity()).navigateToGroup(item.key)
    }

    private fun hashtagClick(hashtag: HashtagItem) {
        postTracker.trackSearchHashtagClick(sessionId, viewModel.currentQuery.value ?: "null", hashtag.text)

        ActivityNavigationHandler(requireActivity()).navigateToGroup(hashtag.text)
    }

    private fun memberClick(member: Friend) {
        postTracker.trackSearchMemberClick(sessionId, member.id, viewModel.currentQuery.value ?: "null")

        // Passes the signed-in account id, which is null when there is no account, so the handler
        // can tell the user's own profile from a friend's.
        ActivityNavigationHandler(requireActivity()).openSelfOrFriendAccount(
            member.id.toLong(),
            accountRepository.account()?.id?.toLong()
        )
    }

    private fun seeAllArticlesClick() {
        // The last tracking argument is always the string "0".
        postTracker.trackSearchArticleViewAll(sessionId, viewModel.currentQuery.value ?: "null", "0")
        ActivityNavigationHandler(requireActivity()).navigateToSearchArticles(viewModel.currentQuery.value, sessionId)
    }

    private fun seeAllMembersClick() {
        postTracker.trackSearchMemberViewAll(sessionId, viewModel.currentQuery.value ?: "null", "0")
        ActivityNavigationHandler(requireActivity()).navigateToSearchMembers(viewModel.currentQuery.value, sessionId)
    }

    private fun openArticle(archiveItem: ArchiveItem) {
        ActivityNavigationHandler(requireActivity()).navigateToArticle(
            archiveItem.file!!.id, true, archiveItem.name, archiveItem.file?.displayUrl
        )
    }

    fun showArticlePurchase(archiveItem: ArchiveItem) {
        val purchaseDialog = PurchaseDialog.newInstance(archiveItem)
        purchaseDialog.show(
            requireActivity().supportFragmentManager,
            PurchaseDialogConstants.tag
        )

        // After a purchase, reloads owned products, re-reads the subscription state and reloads
        // the first page so the item shows as unlocked.
        purchaseDialog.setCallback(object : Callback {
            override fun execute() {
                viewModel.loadOwnedProducts()
                resultsAdapter.unlocked = subscriptionRepository.isSubscribed()
                loadFirstPage()
            }
        })
    }

    fun updateFollowingVisibility() {
        // show following suggestions (if exist) when we have no search query
        ViewUtils.setGone(
            followingRecyclerView,
            viewModel.hasSearchQuery() || hashtagAdapter.itemCount == 0
        )
    }

    override fun onQueryChanged(text: String?) {
        // Null text is ignored; clearing the field switches back to popular results without a new
        // search.
        text?.let {
            if (it.isEmpty()) {
                updateFollowingVisibility()
                viewModel.loadPopularResults()
            } else {
                viewModel.search(it)
            }
        }
    }

    override fun onQuerySubmit(text: String?): Boolean {
        text?.let {
            if (it.isEmpty()) {
                // Unlike onQueryChanged, this forces the row visible even when it holds no
                // hashtags.
                followingRecyclerView.visibility = View.VISIBLE
                viewModel.loadPopularResults()
            } else {
                viewModel.search(it)
            }
        }

        // Returns true for every input, including null, marking the submit as handled.
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Other result codes are ignored; with RESULT_OK, missing data or extras throw through !!.
        if (resultCode == Activity.RESULT_OK) {
            val purchased = data!!.extras!!.getBoolean(PurchaseActivityV2.purchasedKey)
            if (purchased) {
                // Unlocks every result and rebinds the whole list, rather than reloading owned
                // products.
                resultsAdapter.unlocked = true
                resultsAdapter.notifyDataSetChanged()
            }
        }
    }
}
