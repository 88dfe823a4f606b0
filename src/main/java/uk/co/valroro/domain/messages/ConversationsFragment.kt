/*
 * Lists the member's conversations and friend requests through ConversationViewModel, which reads
 * them from the two injected repositories. Injection in onCreate must come before the lazy view
 * model is first read in onViewCreated, because its factory uses both repositories. Loading starts
 * on every resume. The state and error observers end the spinner and the paging guard, and
 * answering a request reloads the list. Further pages are asked of the repository directly.
 */
package uk.co.valroro.domain.messages

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import app.actionbar.ActionBarSettings
import app.conversation.chat.ConversationListAdapter
import app.conversation.chat.ConversationViewModel
import app.conversation.repository.ConversationRepository
import app.dialog2.ActivityNavigationHandler
import app.friendrequests.impl.FriendRequestsRepository
import app.scope.ui.Injector
import app.scope.ui.ViewModelFactory
import app.ui.fragment.RecyclerFragment
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.disciple.core.repository.conversation.model.Conversation
import uk.co.valroro.gifting4women.R
import javax.inject.Inject

/**
 * The messages tab (nav graph's navigation_messages): the member's conversations with pending
 * friend requests among them. A conversation opens [ChatFragment2]; a request row accepts (2),
 * ignores (3) or opens the requester's profile (4); the button starts a new conversation.
 */
class ConversationsFragment : RecyclerFragment() {

    @Inject
    lateinit var conversationsRepository: ConversationRepository

    @Inject
    lateinit var requestsRepository: FriendRequestsRepository

    /**
     * Built on first read. ViewModelProviders returns the same view model to this fragment for as
     * long as its scope lives, so the factory runs only when none exists yet.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(this, ViewModelFactory {
            ConversationViewModel(conversationsRepository, requestsRepository)
        })[ConversationViewModel::class.java]
    }

    private val adapter = ConversationListAdapter(this::onConversationClicked, this::onRequestClicked)

    override val layoutRes: Int
        get() = R.layout.fragment_conversations

    override val actionBarConfig: ActionBarSettings
        get() = ActionBarSettings.initStandard(getString(R.string.fm_conversations_title))

    override fun createLayoutManager(): LinearLayoutManager = LinearLayoutManager(activity)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.from(this).component().inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The holders prefix the member's own last message with "You: ".
        adapter.filterText = accountRepository.currentAccount()?.id ?: ""
        recyclerView!!.adapter = adapter

        // Each new state clears loadingMore, so loadNextPage may ask for another page, and ends
        // the spinner.
        viewModel.conversations.observe(viewLifecycleOwner, Observer { state ->
            adapter.loadingMore = false
            adapter.submitState(state)
            setLoading(false)
        })
        viewModel.conversationsError.observe(viewLifecycleOwner, Observer {
            // A failed load also clears the flag, so the next scroll can try again.
            adapter.loadingMore = false
            setLoading(false)
            Toast.makeText(requireContext(), R.string.fm_cant_load_conversations, Toast.LENGTH_SHORT).show()
        })
        // An answered request leaves the list, so the list is read again.
        viewModel.acceptFriendResult.observe(viewLifecycleOwner, Observer { viewModel.refreshConversations() })
        viewModel.declineFriendResult.observe(viewLifecycleOwner, Observer { viewModel.refreshConversations() })
        // A failed answer reloads the list as well, with no message of its own.
        viewModel.acceptFriendError.observe(viewLifecycleOwner, Observer { viewModel.refreshConversations() })
        viewModel.declineFriendError.observe(viewLifecycleOwner, Observer { viewModel.refreshConversations() })

        // The centre is in the parent's coordinates: a button with left 600 and right 760 gives x
        // 680.
        view.findViewById<View>(R.id.new_conversation)!!.setOnClickListener {
            // The new conversation screen is revealed from the button's centre.
            ActivityNavigationHandler(requireActivity())
                .navigateToNewConversation((it.left + it.right) / 2, (it.top + it.bottom) / 2)
        }
    }

    override fun onResume() {
        super.onResume()
        // Every return to the screen, such as coming back from a chat, loads the first page again.
        loadFirstPage()
    }

    override fun loadFirstPage() {
        setLoading(true)
        viewModel.refreshConversations()
    }

    override fun loadNextPage() {
        // No page is asked for before the view model is ready or while one is pending; loadingMore
        // stays set until one of the observers above clears it.
        if (!viewModel.isReady() || adapter.loadingMore) return
        adapter.loadingMore = true
        conversationsRepository.loadNextConversationsPage()
    }

    private fun onConversationClicked(conversation: Conversation, action: Int) {
        // The click's action value is not used; every click opens the chat by id, passing the
        // others' names as text.
        ActivityNavigationHandler(requireActivity())
            .navigateToChat(conversation.id.toLong(), conversation.othersText.toString())
    }

    private fun onRequestClicked(friend: Friend, action: Int) {
        // Any other action value does nothing.
        when (action) {
            2 -> viewModel.acceptFriendRequest(friend.id)
            3 -> viewModel.declineFriendRequest(friend.id)
            4 -> ActivityNavigationHandler(requireActivity())
                .startFriendAccountActivity(friend.id.toLong(), friend.displayName)
        }
    }
}
