/*
 * Shows a searchable list of members. The query passed in the arguments fills the search view and
 * starts a first search once the view exists. Each text change or submit stores the query and asks
 * the view model to search people. Results observed from the view model are sent to the adapter as
 * a refreshing state. Tapping a member logs an analytics event and opens that member's account.
 */
package uk.co.valroro.domain.search

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import androidx.lifecycle.ViewModelProviders
import app.analytics.events.AnalyticsEvents
import app.list.state.RecordsState
import app.archive.repository.ArchiveRepository
import app.conversation.repository.ConversationRepository
import app.groups.friends.GroupRepository
import app.client.core.data.source.repository.hashtags.HashtagsRepository
import uk.co.valroro.disciple.core.service.subscription.BillingService
import app.search.adapter.SearchMembersAdapter
import app.search.adapter.SearchViewModel
import app.dialog2.ActivityNavigationHandler
import app.ui.fragment.BaseSearchFragment
import app.scope.ui.Injector
import app.scope.ui.ViewModelFactory
import javax.inject.Inject
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.gifting4women.R

class SearchMembersFragment : BaseSearchFragment() {
    private val membersAdapter = SearchMembersAdapter(::memberClick)

    /**
     * Built on first access, which happens in onViewCreated. Its factory reads the injected
     * repositories, so injection in onCreate must already have run.
     */
    private val viewModel by lazy {
        ViewModelProviders
            .of(this, ViewModelFactory {
                SearchViewModel(
                    hashtagsRepository,
                    groupsRepository,
                    conversationRepository,
                    archiveRepository,
                    billingService,
                    resources
                )
            })[SearchViewModel::class.java]
    }

    @Inject
    lateinit var hashtagsRepository: HashtagsRepository
    @Inject
    lateinit var groupsRepository: GroupRepository
    @Inject
    lateinit var conversationRepository: ConversationRepository
    @Inject
    lateinit var billingService: BillingService
    @Inject
    lateinit var archiveRepository: ArchiveRepository
    @Inject
    lateinit var postTracker: AnalyticsEvents

    private var query: String = ""
    private var sessionId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.of(this).appComponent().inject(this)
        // Missing arguments or a missing key leave both values as empty strings instead of null.
        query = arguments?.getString("ARG_QUERY") ?: ""
        sessionId = arguments?.getString("ARG_SESSION_ID").orEmpty()
    }

    override fun getSearchQueryHintStringId(): Int = R.string.search_members_hint

    override val isSearchIconShown: Boolean
        get() = false

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        searchView?.run {
            findSearchAutoComplete(this)?.threshold = 0
            // Passing false shows the stored query in the box without submitting it.
            setQuery(query, false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recyclerView!!.adapter = membersAdapter

        viewModel.resultsData.observe(viewLifecycleOwner) { results ->
            membersAdapter.submitState(RecordsState.Refreshing(results))
        }

        // Runs the first search with the stored query, even when it is empty, so the list fills
        // before the user types.
        onQueryChanged(query)
    }

    override val layoutRes: Int
        get() = R.layout.fragment_search_members

    override fun onQueryChanged(newQuery: String?) {
        // A null query is ignored, which keeps the previous query and results.
        newQuery?.let {
            query = newQuery
            viewModel.searchPeople(newQuery)
        }
    }

    override fun onQuerySubmit(newQuery: String?): Boolean {
        newQuery?.let {
            query = newQuery
            viewModel.searchPeople(newQuery)
        }

        return true
    }

    private fun memberClick(item: Friend) {
        // Logs the view model's current query rather than the field. When that query has no value,
        // the literal text "null" is sent.
        postTracker.trackSearchMemberClick(
            sessionId,
            item.id,
            viewModel.searchQuery.value ?: "null"
        )
        ActivityNavigationHandler(requireActivity())
            .openSelfOrFriendAccount(item.id.toLong(), accountRepository.currentAccount()?.id?.toLong())
    }

    companion object {
        /**
         * The keys must match the ones read in onCreate. A null query is stored as is and reads
         * back as an empty string.
         */
        fun newArguments(
            query: String?,
            sessionId: String
        ) = Bundle().apply {
            putString("ARG_QUERY", query)
            putString("ARG_SESSION_ID", sessionId)
        }
    }
}
