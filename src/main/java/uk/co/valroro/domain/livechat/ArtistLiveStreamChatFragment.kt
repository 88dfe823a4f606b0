/*
 * Shows the live chat messages for an artist's stream in a RecyclerView. Dependencies are injected
 * in onCreate, before the lazily built adapter and view model are first used in onCreateView and
 * onViewCreated. The view model is built by a factory from four of the injected dependencies and
 * scoped to this fragment. Its messages LiveData feeds the adapter, and observation is started on
 * each resume and reset on each pause.
 */
package uk.co.valroro.domain.livechat

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.repository.ChatRepository
import app.chat.stream.ChatMessage
import app.scope.ui.Injector
import app.scope.ui.ViewModelFactory
import app.list.state.RecordsState
import app.livechat.LiveChatAdapter
import app.livechat.LiveChatViewModel
import app.subscription.SubscriptionRepository
import account.auth.AccountService2
import butterknife.BindView
import butterknife.ButterKnife
import javax.inject.Inject
import uk.co.valroro.disciple.core.repository.app.AppRepository
import uk.co.valroro.gifting4women.R

class ArtistLiveStreamChatFragment : Fragment() {
    @BindView(R.id.chat_view)
    lateinit var chatView: RecyclerView
    @Inject
    lateinit var chatRepository2: ChatRepository
    @Inject
    lateinit var subscriptionRepository: SubscriptionRepository
    @Inject
    lateinit var accountRepository: AccountService2
    @Inject
    lateinit var appRepository: AppRepository

    @Inject
    lateinit var typeface: Typeface
    @Inject
    lateinit var typefaceBold: Typeface


    /**
     * Lazy so the injected typefaces exist before construction; using it before injection in
     * onCreate would throw for an unset lateinit.
     */
    private val chatAdapter by lazy { LiveChatAdapter(true, typeface, typefaceBold) }
    private val chatViewModel by lazy {
        // The factory lambda runs only when this fragment has no stored LiveChatViewModel yet, so
        // an existing instance keeps the repositories it was first built with.
        ViewModelProviders.of(this,
                ViewModelFactory { LiveChatViewModel(chatRepository2, subscriptionRepository, accountRepository, appRepository) })
                  .get(LiveChatViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.componentFor(this).component().inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_artist_livestream_chat, container, false)
        // Binding has to come before the chatView uses below, which would otherwise throw because
        // the lateinit is still unset.
        ButterKnife.bind(this, view)
        chatView.layoutManager = LinearLayoutManager(context)
        chatView.adapter = chatAdapter
        return view
    }

    override fun onPause() {
        super.onPause()
        chatViewModel.reset()
    }

    override fun onResume() {
        super.onResume()
        chatViewModel.observe()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observing through viewLifecycleOwner removes the observer when the view is destroyed, so
        // a recreated view does not get a duplicate; null states are skipped.
        this.chatViewModel.messages.observe(viewLifecycleOwner, androidx.lifecycle.Observer<RecordsState<ChatMessage>> {
            if (it != null) {
                chatAdapter.submitState(it)
            }
        })
    }
}
