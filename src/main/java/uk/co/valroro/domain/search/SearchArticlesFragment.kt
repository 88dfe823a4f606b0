/*
 * Shows archive search results in a list and decides what happens when the user taps an article.
 * Query text comes from the search view or from the fragment arguments and goes to
 * SearchViewModel. Once the view exists, the view model's results and owned-products LiveData feed
 * the adapter. A tap goes to the subscription paywall, a purchase dialog, or opens the article,
 * based on the item's premium flag, its product name and billing access. The adapter's unlocked
 * flag is refreshed on resume, after the purchase dialog callback, and after a successful purchase
 * result.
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
import javax.inject.Inject
import app.home.HomeActivity as BaseActionBarActivity
import app.analytics.events.AnalyticsEvents
import app.dialog.Callback
import app.dialog.PurchaseDialog
import app.dialog.PurchaseDialogConstants
import app.list.state.RecordsState
import app.archive.repository.ArchiveRepository
import uk.co.valroro.disciple.core.repository.archive.model.ArchiveItem
import app.conversation.repository.ConversationRepository
import app.groups.friends.GroupRepository
import app.client.core.data.source.repository.hashtags.HashtagsRepository
import uk.co.valroro.disciple.core.service.subscription.BillingService
import uk.co.valroro.disciple.core.service.subscription.dto.OwnedProductsDto
import uk.co.valroro.domain.paywall.PurchaseActivityV2
import app.ui.fragment.BaseSearchFragment
import uk.co.valroro.gifting4women.R
import app.dialog2.ActivityNavigationHandler
import app.search.adapter.FeedElement
import app.search.adapter.SearchArticlesAdapter
import app.search.adapter.SearchViewModel
import app.scope.ui.Injector
import app.scope.ui.ViewModelFactory
/**
 * Fragment that displays search articles list.
 */
class SearchArticlesFragment : BaseSearchFragment() {

    @Inject
    lateinit var billingService: BillingService

    @Inject
    lateinit var postTracker: AnalyticsEvents

    @Inject
    lateinit var hashtagsRepository: HashtagsRepository

    @Inject
    lateinit var groupsRepository: GroupRepository

    @Inject
    lateinit var conversationRepository: ConversationRepository

    @Inject
    lateinit var archiveRepository: ArchiveRepository

    /**
     * Created with the fragment; each row tap calls back into articleClick with the item, the
     * owned products and the free-access flag.
     */
    val adapter = SearchArticlesAdapter(::articleClick)

    /**
     * Holds the last query seen; it starts from ARG_QUERY and is put back into the search view
     * when the menu is built.
     */
    private var query: String = ""

    /**
     * Built on first access, and the factory closure reads the injected fields, so nothing may
     * touch viewModel before inject runs in onCreate.
     */
    private val viewModel: SearchViewModel by lazy {
        ViewModelProviders.of(this, ViewModelFactory {
            SearchViewModel(hashtagsRepository, groupsRepository, conversationRepository, archiveRepository, billingService, resources)
        }).get(SearchViewModel::class.java)
    }

    override fun getSearchQueryHintStringId() = R.string.search_articles_hint

    override val layoutRes: Int
        get() = R.layout.fragment_search_members

    override val isSearchIconShown = false

    /**
     * Null queries are ignored; every non-null change starts a new archive search and is
     * remembered for the menu.
     */
    override fun onQueryChanged(query: String?) {
        query?.let {
            this.query = it
            viewModel.searchArchive(it)
        }
    }

    override fun onQuerySubmit(query: String?): Boolean {
        query?.let {
            this.query = it
            viewModel.searchArchive(it)
        }

        // Returning true marks the submit as handled, even when the query was null.
        return true
    }

    /**
     * Yields an empty string when there are no arguments or no session id was passed.
     */
    private fun getSessionId(): String = arguments?.getString(ARG_SESSION_ID).orEmpty()

    private fun articleClick(archiveItem: ArchiveItem, ownedProductsDto: OwnedProductsDto, freeAccess: Boolean) {
        // Sends the literal text "null" when the view model holds no current query.
        postTracker.trackSearchArticleClick(getSessionId(), archiveItem.id, viewModel.searchQuery.value ?: "null")
        val premiumOnly = archiveItem.premiumOnly
        val hasProductName = !TextUtils.isEmpty(archiveItem.productName)
        // Counts as not a member when createBillingRepository returns null.
        val member = createBillingRepository()?.canAccessArchiveItem(archiveItem, ownedProductsDto) == true

        // Branch order matters: a premium-only item without free access always goes to the
        // paywall, even for members. For example, premiumOnly false, a non-empty productName and
        // member false opens the purchase dialog.
        when {
            premiumOnly && !freeAccess -> (activity as BaseActionBarActivity).showSubscriptionPaywall()
            hasProductName && !member -> showArticleDialog(archiveItem)
            else -> downloadFile(archiveItem)
        }
    }

    private fun downloadFile(archiveItem: ArchiveItem) {
        // The item must have a file; the non-null assertion throws when file is null.
        ActivityNavigationHandler(requireActivity()).navigateToArticle(archiveItem.file!!.id, true,
                archiveItem.name, archiveItem.file?.displayUrl)
    }

    fun showArticleDialog(archiveItem: ArchiveItem) {
        val dialog = PurchaseDialog.newInstance(archiveItem)
        dialog.show(requireActivity().supportFragmentManager, PurchaseDialogConstants.tag)
        // When the dialog reports completion, the unlocked flag and owned products are reloaded so
        // the rows reflect the purchase.
        dialog.setCallback(object : Callback {
            override fun execute() {
                adapter.unlocked = (subscriptionRepository.isSubscribed())
                viewModel.loadOwnedProducts()
            }
        })
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // On RESULT_OK the result intent and its extras must be present, or the assertions
            // throw.
            val paymentSuccess = data!!.extras!!.getBoolean(PurchaseActivityV2.resultKey())
            if (paymentSuccess) {
                adapter.unlocked = (true)
                // A full refresh is needed because unlocking can change every row.
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before any injected field or viewModel is used.
        Injector.component(this).component().inject(this)
        query = arguments?.getString(ARG_QUERY).orEmpty()

        arguments?.getString(ARG_SESSION_ID)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        searchView?.let {
            // A threshold of 0 lets suggestions appear before any character is typed.
            findSearchAutoComplete(it)?.threshold = 0
            // Passing false sets the text without submitting it.
            it.setQuery(query, false)
        }
    }

    override fun onResume() {
        super.onResume()

        // Checked again on every resume, so access is current after returning from another screen.
        adapter.unlocked = (subscriptionRepository.isSubscribed())
        viewModel.loadOwnedProducts()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The host activity must be the home activity; any other host fails the cast.
        adapter.billingRepository = (activity as BaseActionBarActivity).billingRepository
        recyclerView!!.adapter = adapter

        viewModel.resultsData.observe(viewLifecycleOwner, Observer<List<FeedElement>> {
            // Each emission replaces the list through the Refreshing state.
            adapter.submitState(RecordsState.Refreshing(it))
        })

        viewModel.ownedProductsData.observe(viewLifecycleOwner, Observer<OwnedProductsDto> {
            adapter.ownedProducts = it
        })

        // Runs the first search with the stored query, so results show without typing.
        onQueryChanged(query)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun loadNextPage() {
        // Pages only when the adapter is idle, not at its end, and the view model reports more
        // archive. The current items are resubmitted as Cached first, so they stay visible while
        // loading.
        if (!adapter.isLoading() && !adapter.isEndReached && viewModel.isArchiveAvailable()) {
            adapter.submitState(RecordsState.Cached(adapter.getItems()))
            viewModel.loadArchive()
        }
    }

    companion object {

        private const val ARG_QUERY = "ARG_QUERY"
        private const val ARG_SESSION_ID = "ARG_SESSION_ID"

        /**
         * A null query is stored as null and later read back as an empty string in onCreate.
         */
        fun createArguments(query: String?, sessionId: String) = Bundle().apply {

            putString(ARG_QUERY, query)
            putString(ARG_SESSION_ID, sessionId)
        }
    }
}
