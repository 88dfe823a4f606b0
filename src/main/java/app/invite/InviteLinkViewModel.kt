/*
 * Fetches a referral invite link from the account service and lets the user copy it to the
 * clipboard or share it as text, recording each action with the tracker. The `state` LiveData
 * drives the view. It is LOADING while the request runs, RETRY after being offline or a failure,
 * and COPY once `inviteModel` holds a link. Copy and share both go through whenLinkReady. That
 * method runs the action only in COPY, starts a reload in RETRY and shows an error otherwise. Text
 * to share is emitted on shareSubject for an observer to send out.
 */
package app.invite

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.analytics.events.InviteTracker
import account.auth.AccountService2 as AccountService
import core.disposable.DisposableHost
import app.message.MessagePresenter
import app.network.NetworkUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.gifting4women.R

class InviteLinkViewModel(
    val context: Context,
    communityName: String,
    val accountRepository: AccountService,
    private val inviteTracker: InviteTracker,
    initState: InviteLinkState = InviteLinkState.COPY
) : ViewModel(), MessagePresenter, DisposableHost {

    override var trash = CompositeDisposable()

    override val message = MutableLiveData<MessagePresenter.Message>()

    /**
     * Model to be using to share invite link via an intent
     */
    val inviteModel = MutableLiveData<InviteModel>()

    /**
     * Subject that can be used for observing share intents
     */
    val shareSubject: PublishSubject<String> = PublishSubject.create()

    /**
     * Holds the state of presented invite link
     */
    val state = MutableLiveData<InviteLinkState>()

    /**
     * Falls back to a blank model when the LiveData holds nothing, so callers always get a
     * non-null title and link.
     */
    val currentInviteModel: InviteModel
        get() = inviteModel.value ?: InviteModel()

    fun copyInviteLink() {
        whenLinkReady {
            // The cast is nullable, so a missing clipboard service skips the copy, yet the
            // confirmation and the tracking below still run.
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
            val clipData = ClipData.newPlainText("Invite Link", inviteModel.value?.link ?: "")
            clipboard?.setPrimaryClip(clipData)
            postMessage(
                context.getString(R.string.invitation_link_copied),
                MessagePresenter.MessageStyle.GREEN
            )
            inviteTracker.trackCopy()
        }
    }

    fun shareInviteLink() {
        // `it` is the current model; with the default initial state of COPY this can run before
        // any load, with an empty link.
        whenLinkReady {
            val text = context.getString(
                R.string.share_invite,
                context.getString(R.string.app_name),
                it.link
            )
            shareSubject.onNext(text)
            inviteTracker.trackShare()
        }
    }

    fun retry() {
        loadInviteLink()
    }

    fun loadInviteLink() {
        // isOffline already shows the no-connection message, so this branch only switches the view
        // to RETRY.
        if (isOffline()) {
            state.value = InviteLinkState.RETRY
            return
        }

        // LOADING makes whenLinkReady refuse copy and share until the request settles; results
        // arrive on the main thread, so state is set directly rather than posted.
        state.value = InviteLinkState.LOADING
        accountRepository.referralInviteLink()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // Left shows the error and goes to RETRY; Right keeps the current title,
                    // stores the URL (empty string when the link or its URL is null) and goes to
                    // COPY.
                    state.value =
                        it.fold(
                            ifLeft = {
                                showError(it)
                                InviteLinkState.RETRY
                            },
                            ifRight = {
                                inviteModel.value =
                                    currentInviteModel.withLink(
                                        it.invite_link?.url ?: ""
                                    )
                                InviteLinkState.COPY
                            }
                        )
                },
                {
                    it.onError { InviteLinkState.RETRY }
                    // Any stream error also ends in RETRY, so the next copy or share tap reloads.
                    state.value = InviteLinkState.RETRY
                }
            )
    }

    fun whenLinkReady(run: (InviteModel) -> Unit) {
        // A null state counts as COPY. In RETRY a tap only starts a reload, so the user must tap
        // again once it finishes; LOADING falls to the error branch.
        when (state.value ?: InviteLinkState.COPY) {
            InviteLinkState.COPY -> run(currentInviteModel)
            InviteLinkState.RETRY -> loadInviteLink()
            else -> showError(BasicError(1, "Link not loaded"))
        }
    }

    /**
     * Shows the no connection message when the device is offline.
     */
    fun isOffline(): Boolean {
        return if (!NetworkUtils.isConnected(context)) {
            showNoConnectionError()
            true
        } else {
            false
        }
    }

    fun onStart() {
    }

    fun onStop() {
    }

    fun onResume() {
    }

    /**
     * Placed after all property declarations, so the LiveData fields exist before being set; the
     * title set here is kept by later withLink copies.
     */
    init {
        inviteModel.value = InviteModel().withShareTitle(context, communityName)
        state.value = initState
    }
}
