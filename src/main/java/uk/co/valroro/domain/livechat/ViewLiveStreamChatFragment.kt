/*
 * Displays a live stream's chat messages and the comment input, all driven by a LiveChatViewModel.
 * Injection in onCreate has to come first, because the lazy view model factory and the lazy
 * adapter read injected fields. onCreateView binds the views and attaches the adapter.
 * onViewCreated then wires the view model's LiveData streams to the adapter, the status handling,
 * dialogs and the input widget, all scoped to the view lifecycle. onResume and onPause start and
 * reset the view model's observation, and onDestroyView releases the input binding and the
 * refresh-signal subscription.
 */
package uk.co.valroro.domain.livechat

import android.content.res.Configuration
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.repository.ChatRepository
import app.chat.stream.StreamState
import app.scope.ui.Injector
import app.scope.ui.ViewModelFactory
import app.dialog2.DialogHelper
import app.livechat.LiveChatAdapter
import app.livechat.LiveChatViewModel
import app.logging.LogHub
import app.subscription.Refreshable
import app.ui.fragment.BaseFragment
import app.util.hide
import app.util.show
import app.util.ViewUtils
import butterknife.BindView
import butterknife.ButterKnife
import androidx.fragment.app.DialogFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_view_livestream_chat.msg_input
import org.jetbrains.anko.onClick
import uk.co.valroro.disciple.core.repository.app.AppRepository
import uk.co.valroro.domain.input.MessageInputWidget
import uk.co.valroro.gifting4women.R

/**
 * Shows the live stream chat messages and the comment input. A refresh joins the current chat again.
 */
class ViewLiveStreamChatFragment : BaseFragment(), Refreshable {

    /**
     * Read by the view model factory, so it must be injected before chatViewModel is first
     * touched.
     */
    @Inject
    lateinit var chatRepository2: ChatRepository

    @Inject
    lateinit var appRepository2: AppRepository

    @BindView(R.id.chatView)
    lateinit var chatView: RecyclerView

    @BindView(R.id.writeCommentOverlay)
    lateinit var mWriteCommentOverlay: View

    @BindView(R.id.msg_input)
    lateinit var mWriteComment: MessageInputWidget

    @BindView(R.id.commentLayout)
    lateinit var mCommentLayout: View

    @Inject
    lateinit var typeface: Typeface

    @Inject
    lateinit var typefaceBold: Typeface

    var dialog: DialogFragment? = null

    /**
     * Lazy so that the injected typefaces exist when it is built; its first access is in
     * onCreateView, after injection in onCreate.
     */
    private val chatAdapter: LiveChatAdapter by lazy {
        LiveChatAdapter(false, typeface, typefaceBold)
    }

    private var disposable: Disposable? = null

    /**
     * The factory only runs when the fragment's ViewModelStore has no LiveChatViewModel yet, so
     * one instance survives configuration changes and the repositories it captured stay in use.
     */
    private val chatViewModel: LiveChatViewModel by lazy {
        ViewModelProviders.of(this, ViewModelFactory {
            LiveChatViewModel(chatRepository2, subscriptionRepository, accountRepository, appRepository)
        }).get(LiveChatViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.from(this).component().inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_view_livestream_chat, container, false)
        ButterKnife.bind(this, view)

        chatView.layoutManager = LinearLayoutManager(context)
        chatView.adapter = chatAdapter
        // Sets an initial state before any status arrives; handleChatStatus sets it again on each
        // status.
        chatAdapter.setFirstMessagePending(chatViewModel.canChat())

        mWriteCommentOverlay.onClick { onOverlayClicked() }

        mWriteComment.configureInput()

        return view
    }

    override fun onResume() {
        super.onResume()
        // Paired with reset() in onPause, so the chat is only observed while the fragment is
        // resumed.
        chatViewModel.observe()
    }

    override fun onPause() {
        super.onPause()
        chatViewModel.reset()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val resources = getResources()
        val newConfig = resources.getConfiguration()
        // Applies the current orientation once at creation; onConfigurationChanged only covers
        // later changes.
        updateCommentVisibility(newConfig)

        // Observing with viewLifecycleOwner detaches these observers when the view is destroyed;
        // null values are skipped.
        chatViewModel.messages.observe(this.viewLifecycleOwner, { chatState ->
            chatState?.let { chatAdapter.submitState(it) }
        })

        chatViewModel.status.observe(this.viewLifecycleOwner, { state ->
            state?.let {
                handleChatStatus(it)
            }
        })

        // The emitted value is ignored: every emission shows the comment-failure dialog.
        chatViewModel.canPostLiveData.observe(this.viewLifecycleOwner, {
            DialogHelper.showMessage(requireActivity(), requireActivity().getString(R.string.live_stream_comment_fail), requireActivity().getString(R.string.live_stream_comment_fail_desc))

        })

        chatViewModel.messageSent.observe(this.viewLifecycleOwner, {
            dialog?.dismiss()
        })

        // msg_input resolves to the same R.id.msg_input view that ButterKnife binds to
        // mWriteComment.
        msg_input.bind(viewLifecycleOwner, chatViewModel.messageInputVM)

        // The handle is kept so onDestroyView can dispose it; errors without a message are logged
        // as an empty string.
        disposable = chatViewModel.refreshSignal
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onRefreshRequested() }, { LogHub.error("ERROR", it.localizedMessage ?: "") })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Undoes the bind made in onViewCreated.
        msg_input.unsubscribe()
        disposable?.dispose()
        disposable = null
    }

    private fun handleChatStatus(status: StreamState) {
        chatAdapter.setFirstMessagePending(chatViewModel.canChat())
        // The room is open only with a chat id and a status other than NOT_ALLOWED_FREE_USER; for
        // example, NOT_ALLOWED_PRIVATE_GROUP with an id still leaves the room open.
        chatAdapter.setRoomOpen(chatViewModel.getChatId() != null && status != StreamState.NOT_ALLOWED_FREE_USER)

        when (status) {
            // Both refusal states hide the overlay, and every other state shows it.
            StreamState.NOT_ALLOWED_FREE_USER, StreamState.NOT_ALLOWED_PRIVATE_GROUP -> hide(mWriteCommentOverlay)
            else -> show(mWriteCommentOverlay)
        }
    }

    override fun refresh() {
        chatViewModel.rejoinChat()
    }

    /**
     * A tap on the comment overlay asks a non-subscriber to subscribe; a subscriber gets the
     * keyboard on the comment input.
     */
    private fun onOverlayClicked() {
        if (ensureSubscribed()) ViewUtils.showKeyboard(mWriteComment)
    }

    /**
     * The view model signals when chatting is refused because the account's email is not
     * confirmed, so the email confirmation dialog is offered.
     */
    private fun onRefreshRequested() {
        showAccountDialog()
    }

    override val actionBarConfig: Nothing?
        get() = null

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateCommentVisibility(newConfig)
    }


    // The comment input is only shown in portrait
    private fun updateCommentVisibility(newConfig: Configuration) {
        // Orientations other than portrait and landscape leave the visibility unchanged.
        when (newConfig.orientation) {
            Configuration.ORIENTATION_PORTRAIT -> mCommentLayout.setVisibility(View.VISIBLE)
            Configuration.ORIENTATION_LANDSCAPE -> mCommentLayout.setVisibility(View.GONE)
        }
    }
}
