/*
 * Lists the member's friends through a FriendsViewModel, with a search box and a start button. The
 * adapter records picked friends. The button becomes enabled once the selection is non-empty, and
 * a click sends the selected ids to openConversation. A conversation result closes this screen and
 * opens its chat, while an error shows a toast. Each result ends the loading state. Next pages go
 * straight to the repository, not through the view model.
 */
package uk.co.valroro.domain.messages

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import app.conversation.chat.FriendsViewModel
import app.conversation.chat.NewConversationAdapter
import app.conversation.repository.ConversationRepository
import app.dialog2.ActivityNavigationHandler
import app.friendrequests.impl.FriendRequestsRepository
import app.scope.ui.Injector
import app.scope.ui.ViewModelFactory
import app.ui.fragment.CircularRevealFragment
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.gifting4women.R
import javax.inject.Inject

/**
 * Starts a conversation: revealed from the conversation list's button
 * ([ActivityNavigationHandler.navigateToNewConversation]), it lists the member's friends (searchable
 * by name); picked friends (2 picks, 3 un-picks) make the conversation, which then opens in
 * [ChatFragment2] in place of this screen.
 */
class ConversationCreateFragment : CircularRevealFragment() {

    @Inject
    lateinit var conversationsRepository: ConversationRepository

    @Inject
    lateinit var requestsRepository: FriendRequestsRepository

    /**
     * Lazy, so the view model is built only after onCreate has injected both repositories.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(this, ViewModelFactory {
            FriendsViewModel(requestsRepository, conversationsRepository)
        })[FriendsViewModel::class.java]
    }

    /**
     * Created with the fragment, before any view exists; the click callback looks up the button
     * through the nullable view.
     */
    private val adapter = NewConversationAdapter(this::onFriendClicked)

    override val layoutRes: Int
        get() = R.layout.fragment_conversation_create

    override fun createLayoutManager(): LinearLayoutManager = LinearLayoutManager(activity)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.from(this).component().inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView!!.adapter = adapter
        // Runs reset, then the friends subscription, then the observers, and only then the first
        // load.
        viewModel.reset()
        viewModel.subscribeFriends()

        // Every emission, including a null state, ends the loading indicator; a null state keeps
        // the adapter's current rows.
        viewModel.friendsLiveData.observe(viewLifecycleOwner, Observer { state ->
            state?.let { adapter.submitState(it) }
            setLoading(false)
        })
        // Null values are skipped. This screen is popped before the chat opens, so the chat takes
        // its place.
        viewModel.conversationLiveData.observe(viewLifecycleOwner, Observer { conversation ->
            conversation ?: return@Observer
            setLoading(false)
            requireActivity().onBackPressed()
            ActivityNavigationHandler(requireActivity())
                .navigateToChat(conversation.id.toLong(), conversation.othersText.toString())
        })
        // A null error is ignored; any other error stops loading and shows one short toast.
        viewModel.errorLiveData.observe(viewLifecycleOwner, Observer { error ->
            error ?: return@Observer
            setLoading(false)
            Toast.makeText(requireContext(), R.string.fm_cant_create_conversation, Toast.LENGTH_SHORT).show()
        })

        // Blank or whitespace-only text reloads the first page without the loading indicator;
        // other text runs a search.
        view.findViewById<EditText>(R.id.search_friends)!!.doAfterTextChanged { text ->
            val query = text?.toString().orEmpty()
            if (query.isBlank()) viewModel.loadFirstPage() else viewModel.searchFriends(query)
        }
        view.findViewById<View>(R.id.start_conversation)!!.apply {
            // Disabled until onFriendClicked sees at least one friend selected.
            isEnabled = false
            setOnClickListener {
                setLoading(true)
                // Sends the ids the adapter currently holds and keeps loading on until a
                // conversation or an error arrives.
                viewModel.openConversation(adapter.getFriendIds())
            }
        }
        loadFirstPage()
    }

    /**
     * Turns on loading first; the friends observer turns it off when the page arrives.
     */
    override fun loadFirstPage() {
        setLoading(true)
        viewModel.loadFirstPage()
    }

    /**
     * Asks the repository directly, with no loading indicator.
     */
    override fun loadNextPage() {
        conversationsRepository.loadNextFriendsPage()
    }

    /**
     * Ignores which friend and action arrived; only whether any friend is still selected decides
     * the button.
     */
    private fun onFriendClicked(friend: Friend, action: Int) {
        // The holder has already added (2) or removed (3) the friend in the adapter's selection.
        view?.findViewById<View>(R.id.start_conversation)?.isEnabled = adapter.selectedFriends.isNotEmpty()
    }
}
