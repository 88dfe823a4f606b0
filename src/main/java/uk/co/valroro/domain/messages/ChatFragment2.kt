/*
 * Shows one conversation as a reversed message list, with a header of member avatars, a toolbar
 * title and a message input. newArguments packs the conversation id and optional name, and
 * onCreate reads them back after injection, before the lazy view model is first used. onResume
 * publishes the current screen path and reloads the first page. The view model's LiveData then
 * drive the UI: each conversation emission binds the header and starts a message load, and each
 * message state updates the adapter, the empty view and both loading indicators.
 */
package uk.co.valroro.domain.messages

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import javax.inject.Inject

import app.actionbar.ActionBarSettings
import app.conversation.repository.ConversationRepository
import app.friendrequests.impl.FriendRequestsRepository
import account.auth.RealtimeNotifier
import app.list.state.RecordsState
import app.conversation.chat.ConversationMessageAdapter
import app.conversation.chat.ConversationViewModel
import app.image.glide.ImageLoader
import app.dialog2.ActivityNavigationHandler
import app.scope.ui.Injector
import app.scope.ui.ScreenCallbacks
import app.scope.ui.ViewModelFactory
import ui.style.themeOfActivity
import ui.style.themeOfFragment
import app.ui.fragment.RecyclerFragment
import app.common.core.ui.snackbarFor

import uk.co.valroro.activity.MainActivity
import uk.co.valroro.disciple.core.deeplink.DeepLinkArguments
import uk.co.valroro.disciple.core.deeplink.createDeepLinkJson
import uk.co.valroro.disciple.core.repository.conversation.model.Conversation
import uk.co.valroro.disciple.core.repository.conversation.model.ConversationMessage
import uk.co.valroro.domain.input.MessageInputWidget
import uk.co.valroro.gifting4women.R
import uk.co.valroro.theme.widget.image.DImageView
import uk.co.valroro.theme.widget.text.DAppCompatTextView

class ChatFragment2 : RecyclerFragment(), ScreenCallbacks {

    companion object {
        /**
         * When the name is null the key is left out, and onCreate falls back to an empty title.
         */
        fun newArguments(conversationId: Long, conversationName: String?): Bundle {
            return Bundle().apply {
                putLong("ID", conversationId)
                conversationName?.let {
                    putString("NAME", it)
                }
            }
        }
    }

    /**
     * Built on first access. onCreate first touches it after injection, so the repositories the
     * factory captures are already set.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(this, ViewModelFactory {
            ConversationViewModel(conversationsRepository, requestsRepository)
        })[ConversationViewModel::class.java]
    }

    private var conversationName: String = ""

    @Inject
    lateinit var conversationsRepository: ConversationRepository

    @Inject
    lateinit var requestsRepository: FriendRequestsRepository

    lateinit var adapter: ConversationMessageAdapter

    /**
     * Set to the id of the first record of each non-empty message state.
     */
    private var lastMessageId: Long = 0

    /**
     * Stays null until the first conversation emission, and while null isDismissible returns false
     * without navigating.
     */
    private var conversation: Conversation? = null

    @Inject
    lateinit var accountNotificationRepository: RealtimeNotifier

    override fun createLayoutManager(): LinearLayoutManager {
        val layoutManager = LinearLayoutManager(activity)
        // Item 0 is drawn at the bottom, so records[0] of each state sits next to the input.
        layoutManager.reverseLayout = true
        return layoutManager
    }

    override val layoutRes: Int get() = R.layout.fragment_messages_chat
    override val layoutResId: Int get() = layoutRes

    /**
     * Links without an id, and null arguments, are accepted. A link with an id is accepted only
     * when it differs from the open conversation: with conversation 42 open, a link to 42 returns
     * false and one to 7 returns true.
     */
    override fun canHandleDeepLink(pn: DeepLinkArguments?): Boolean {
        return pn?.params?.id?.let {
            it != viewModel.currentConversationId
        } ?: true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.Companion.from(this).inject(this)
        // getLong yields 0 when the "ID" key is absent.
        viewModel.currentConversationId = requireArguments().getLong("ID")
        conversationName = requireArguments().getString("NAME", "")
        // currentAccount() must return an account here, otherwise the !! throws during creation.
        adapter = ConversationMessageAdapter(this::onChatMessageClicked,
                accountRepository.currentAccount()!!.id)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the subscription made by bind in onViewCreated while the view still exists.
        view!!.findViewById<MessageInputWidget>(R.id.v_input)!!.unsubscribe()
    }

    /**
     * Only view code 4 is acted on, opening the author's account; all other codes are ignored.
     */
    fun onChatMessageClicked(item: ConversationMessage, view: Int) {
        when (view) {
            4 -> {
                ActivityNavigationHandler(requireActivity()).startFriendAccountActivity(item.author.id.toLong(), item.author.displayName)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // The pause is reported only when the host is MainActivity.
        if (activity is MainActivity) {
            (activity as MainActivity).onChatPaused()
        }
    }

    override fun onResume() {
        super.onResume()
        // Reports this screen as a messages path, for example "/messages/42" for conversation 42,
        // before the reload starts.
        accountNotificationRepository.currentScreen().update(DeepLinkArguments.create(createDeepLinkJson("", 0, "/messages/${viewModel.currentConversationId}", 0, 0, 0)))
        loadFirstPage()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recyclerView!!.adapter = adapter

        viewModel.currentConversation.observe(viewLifecycleOwner, Observer {
            bindConversation(it)
        })

        // No action needed on a sent message
        viewModel.sentMessage.observe(viewLifecycleOwner, Observer<ConversationMessage> { })

        viewModel.sendMessageError.observe(viewLifecycleOwner, Observer {
            showSnackbar(getString(R.string.fm_cant_send_message))
        })

        // Each state records the first id, toggles the empty layout, feeds the adapter, clears
        // both loading indicators and passes the first record to copyMessage.
        viewModel.messages.observe(viewLifecycleOwner, Observer<RecordsState<ConversationMessage>> { state ->
            state.run {
                if (state.records.isNotEmpty()) {
                    state.records[0].let {
                        lastMessageId = it.id.toLong()
                    }

                    view.findViewById<LinearLayout>(R.id.empty_layout)!!.visibility = View.GONE
                } else {
                    view.findViewById<LinearLayout>(R.id.empty_layout)!!.visibility = View.VISIBLE
                }
                adapter.submitState(this)
                setLoading(false)
                setLoading2(false)
                // firstOrNull skips copyMessage when the state is empty.
                state.records.firstOrNull()?.run(viewModel::copyMessage)
            }
        })

        view.findViewById<MessageInputWidget>(R.id.v_input)!!.bind(this, viewModel.messageInputViewModel)
    }

    /**
     * For a party conversation this opens the member list and returns true. For a one-to-one
     * conversation it opens the other user's account and still returns false.
     */
    override fun isDismissible(): Boolean {
        conversation?.let {
            if (it.isParty) {
                ActivityNavigationHandler(requireActivity()).navigateToChatMembers(it.others.map { it.user })
                return true
            }
            val other = it.other.user
            ActivityNavigationHandler(requireActivity())
                    .startFriendAccountActivity(other.id.toLong(), other.displayName)
        }

        return false
    }

    /**
     * Each emission restarts the message load, so repeated conversation updates also repeat that
     * request.
     */
    private fun bindConversation(it: Conversation) {
        conversation = it

        adapter.compactMode = it.isParty

        viewModel.loadMessages(viewModel.currentConversationId.toString())
        viewModel.copyMessage(it.lastMessage)

        // Both extra slots are hidden first, so the branches below only need to show what applies.
        // With zero or one other member, both stay hidden.
        requireView().findViewById<DAppCompatTextView>(R.id.avatar_more)!!.visibility = View.GONE
        requireView().findViewById<DImageView>(R.id.avatar3)!!.visibility = View.GONE

        ImageLoader.loadImage(it.self!!.user.avatar, requireView().findViewById<DImageView>(R.id.avatar)!!,
                it.self!!.user.id.toLong(), 500f)

        // The second avatar is set whenever at least one other member exists.
        if (it.others.size > 0) {
            ImageLoader.loadImage(it.others.get(0).user.avatar, requireView().findViewById<DImageView>(R.id.avatar2)!!,
                    it.others.get(0).user.id.toLong(), 500f)
        }

        // With exactly two other members, the third avatar is shown instead of the counter.
        if (it.others.size == 2) {
            ImageLoader.loadImage(it.others.get(1).user.avatar, requireView().findViewById<DImageView>(R.id.avatar3)!!,
                    it.others.get(1).user.id.toLong(), 500f)

            requireView().findViewById<DAppCompatTextView>(R.id.avatar_more)!!.visibility = View.GONE
            requireView().findViewById<DImageView>(R.id.avatar3)!!.visibility = View.VISIBLE
        }

        // With more than two others, the counter replaces the third avatar.
        if (it.others.size > 2) {
            requireView().findViewById<DAppCompatTextView>(R.id.avatar_more)!!.visibility = View.VISIBLE
            requireView().findViewById<DImageView>(R.id.avatar3)!!.visibility = View.GONE
            // The count comes from memberships, not others: 5 memberships display "+3".
            requireView().findViewById<DAppCompatTextView>(R.id.avatar_more)!!.text = "+${it.memberships.size - 2}"
        }

        // The safe call skips the title when the activity has no toolbar_text view.
        requireActivity().findViewById<TextView>(R.id.toolbar_text)?.text = it.othersText.toString()
    }

    fun showSnackbar(message: String) {
        snackbarFor(this)?.show(recyclerView!!, message,
                themeOfActivity(requireActivity()).color("post_tint"),
                themeOfActivity(requireActivity()).color("post_background"))
    }

    fun setLoading2(loading: Boolean) {
        view?.findViewById<RelativeLayout>(R.id.progress_container)?.visibility = if (loading) View.VISIBLE else View.GONE
    }

    /**
     * toLong throws NumberFormatException for a non-numeric id.
     */
    fun isCurrentUser(id: String): Boolean = viewModel.currentConversationId == id.toLong()

    override fun statusBarColor(): Int = themeOfFragment(this).color("post_background")

    override val bottomNavVisibility: Int get() = View.GONE

    override val actionBarConfig: ActionBarSettings get() {
        return ActionBarSettings.createTitled(conversationName)
    }

    override fun loadNextPage() {
        // Stops requesting more once the repository reports the end of the history.
        if (!viewModel.isReady()) {
            return
        }

        viewModel.loadMoreMessages()
    }

    override fun loadFirstPage() {
        // This progress container stays visible until the next message state arrives and calls
        // setLoading2(false).
        setLoading2(true)
        viewModel.refreshMessages()
    }
}
