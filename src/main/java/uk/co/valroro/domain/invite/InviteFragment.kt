/*
 * Binds an InviteLinkViewModel to the invite screen. Its link model fills the title and link text,
 * its state drives the spinner and the copy button's label, and its messages become short toasts.
 * Share text from the view model's subject opens the system chooser. The link is requested once
 * the view is set up, after all observers are attached, so the first result is not missed.
 */
package uk.co.valroro.domain.invite

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import account.auth.AccountService2
import app.actionbar.ActionBarSettings
import app.analytics.events.InviteTracker
import app.invite.InviteLinkState
import app.invite.InviteLinkViewModel
import app.message.MessagePresenter
import app.scope.ui.Injector
import app.scope.ui.ViewModelFactory
import app.ui.fragment.BaseFragment
import uk.co.valroro.gifting4women.R

/**
 * Invite friends (the menu's "invite" entry, nav_graph's inviteFragment): shows the account's
 * referral link with a button that copies it (or retries loading it) and one that shares it.
 */
class InviteFragment : BaseFragment() {

    lateinit var accountService: AccountService2

    lateinit var inviteTracker: InviteTracker

    /**
     * Lazy, so it is built after onCreate has injected the service and tracker. It gets the
     * application context, not the fragment's, along with the app name.
     */
    private val viewModel: InviteLinkViewModel by lazy {
        ViewModelProviders.of(this, ViewModelFactory {
            InviteLinkViewModel(requireContext().applicationContext, getString(R.string.app_name), accountService, inviteTracker)
        }).get(InviteLinkViewModel::class.java)
    }

    override val actionBarConfig: ActionBarSettings?
        get() = ActionBarSettings.initStandard(getString(R.string.invite_firends_fragment_title)).apply { leftIconMode = uk.co.valroro.actionbar.LeftIconMode.BACK }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.from(this).component.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_invite, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val title = view.findViewById<TextView>(R.id.invite_title)!!
        val link = view.findViewById<TextView>(R.id.invite_link)!!
        val copy = view.findViewById<Button>(R.id.invite_copy_button)!!
        val progress = view.findViewById<ProgressBar>(R.id.invite_progress)!!

        viewModel.inviteModel.observe(viewLifecycleOwner, Observer {
            title.text = it.title
            link.text = it.link
        })
        // LOADING shows the spinner. RETRY relabels the copy button, though a click still calls
        // copyInviteLink in every state.
        viewModel.state.observe(viewLifecycleOwner, Observer { state ->
            progress.visibility = if (state == InviteLinkState.LOADING) View.VISIBLE else View.GONE
            copy.setText(if (state == InviteLinkState.RETRY) R.string.invite_retry else R.string.invite_copy_link)
        })
        // Any message type other than the three listed produces no toast.
        viewModel.message.observe(viewLifecycleOwner, Observer { message ->
            val text = when (message) {
                is MessagePresenter.Message.TextMessage -> message.text
                is MessagePresenter.Message.ResIdMessage -> getString(message.textRes)
                is MessagePresenter.Message.ErrorMessage -> message.error.errorMessage
                else -> null
            }
            text?.let { Toast.makeText(requireContext(), it, Toast.LENGTH_SHORT).show() }
        })
        // The share subscription is kept in the view model's trash, which onDestroy clears.
        viewModel.trash.add(viewModel.shareSubject.subscribe { text ->
            startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text), null))
        })

        copy.setOnClickListener { viewModel.copyInviteLink() }
        view.findViewById<View>(R.id.invite_share_button)!!.setOnClickListener { viewModel.shareInviteLink() }

        // Starts the load only after every observer and listener is in place.
        viewModel.loadInviteLink()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the subscriptions collected in trash, including the share subscription made in
        // onViewCreated.
        viewModel.trash.clear()
    }
}
