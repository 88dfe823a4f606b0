/*
 * Decides whether an email digest widget and an opt-in modal appear in a group feed, based on the
 * account's marketing preferences. loadDigestPreferences checks feature flags and email
 * confirmation before it fetches those preferences. Each successful fetch or update goes through
 * handlePreferences, which posts to digestWallState and showCanAskModal. Widget clicks come back
 * through wallListener as preference updates, so every click ends in another handlePreferences
 * pass.
 */
package app.group.feed

import account.auth.AccountService2 as AccountService
import app.bus.Event
import app.wall.feed.FeedItem
import app.feed.post.digest.DigestEmailListener
import app.feed.post.digest.DigestEmailViewModel
import androidx.lifecycle.MutableLiveData
import uk.co.valroro.disciple.core.kernel.model.entity.Group
import uk.co.valroro.disciple.core.repository.account.model.entity.MarketingPreferencesResponse.MarketingPreferences
import uk.co.valroro.disciple.core.repository.app.AppRepository
import uk.co.valroro.gifting4women.R

class EmailDigestViewModel(private val appRepository: AppRepository, private val accountRepository: AccountService, var group: Group?) {
    private val subscriptions = io.reactivex.disposables.CompositeDisposable()
    /**
     * Only ever posted with true, when the response allows the modal and the group is joined.
     */
    val showCanAskModal = MutableLiveData<Event<Boolean>>()
    val digestWallState = MutableLiveData<FeedItem>()

    val messageRes = MutableLiveData<Int>()

    private val wallListener = object : DigestEmailListener {
        override fun onNotNowClicked(emailDigestWallWidgetVM: DigestEmailViewModel) {
            updateMarketingPreferences(isGlobalOptIn = true)
            digestWallState.postValue(null)
        }

        override fun onOptInClicked(emailDigestWallWidgetVM: DigestEmailViewModel) {
            updateMarketingPreferences(isGlobalOptIn = true, canAskFromFeed = true)
            // The widget stays in place here; if the response reports global opt-in,
            // handlePreferences marks it enabled, and a later opted-in response removes it.
            messageRes.postValue(R.string.email_updates_enabled)
        }

        override fun onDontRemindClicked(emailDigestWallWidgetVM: DigestEmailViewModel) {
            updateMarketingPreferences(isGlobalOptIn = true, canAskFromFeed = false)
            digestWallState.postValue(null)
        }
    }

    fun loadDigestPreferences() {
        if (!appRepository.appFeatures().isEmailNotificationEnabled()) return
        if (!appRepository.appFeatures().isEmailConfirmationEnabled) return

        //if sign up confirmation not required, return
        if (accountRepository.getAccount()?.emailConfirmationRequired == false) return

        // A null account passes this check and the one above, since null == false is false, so the
        // fetch still runs.
        if (accountRepository.getAccount()?.isEmailConfirmed == false) return

        subscriptions.add(accountRepository.getDigestEmailStatus().subscribe(io.reactivex.functions.Consumer {
            it.fold(
                    { basicError ->
                        basicError.exception?.printStackTrace()
                    },
                    { response ->
                        handlePreferences(response.marketingPreferences)
                    }
            )
        }))
    }

    /**
     * All branches use postValue, and LiveData dispatches only the last of several pending posts,
     * so a new widget from the can-ask branch wins over a clear posted above. Example: globalOptIn
     * false, canAsk true and canAskModal true in a joined group posts a fresh widget and the modal
     * event.
     */
    private fun handlePreferences(preferences: MarketingPreferences) {
        if (preferences.globalOptIn) {
            // getValue gives the last value set on the main thread, not one still pending from
            // postValue.
            val wallWidget = digestWallState.getValue()
            if (wallWidget != null) {
                (wallWidget.model as? DigestEmailViewModel)?.let { digestWallWidget ->
                    if (digestWallWidget.isEnabled) {
                        digestWallState.postValue(null)
                    } else {
                        // The first opted-in response turns an unenabled widget enabled and
                        // reposts it; the next response finds it enabled and removes it.
                        digestWallWidget.markEnabled()
                        digestWallState.postValue(wallWidget)
                    }
                }
            }
        } else if (!preferences.globalOptInCanAsk) {
            digestWallState.postValue(null)
        }

        if (preferences.globalOptInCanAsk) {
            if (group?.isJoined == true) {
                digestWallState.postValue(FeedItem.EmailDigestItem(DigestEmailViewModel(listener = wallListener)))
            }
        }

        if (preferences.globalOptInCanAskModal) {
            if (group?.isJoined == true) {
                showCanAskModal.postValue(Event(true))
            }
        }
    }

    /**
     * The opt-in modal's answer: once answered it is not asked again; [optedIn] also turns the
     * global opt-in on.
     */
    fun updateOptIn(answered: Boolean, optedIn: Boolean? = null) =
        // The request takes its flags by position: the second marks the modal as asked, the last two
        // opt in (as onOptInClicked sends them).
        updateMarketingPreferences(isGlobalOptInCanAskModal = answered, canAskFromFeed = optedIn)

    /**
     * Nulls pass to the repository unchanged. Failures are only printed, and a success runs
     * handlePreferences, so each update redraws the widget and may post the modal again.
     */
    fun updateMarketingPreferences(isGlobalOptIn: Boolean? = null, isGlobalOptInCanAskModal: Boolean? = null, isGlobalOptInCanAsk: Boolean? = null, canAskFromFeed: Boolean? = null) {
        // canAskFromFeed is sent for both of the last two arguments
        subscriptions.add(accountRepository.updateMarketingPreferences(isGlobalOptIn, isGlobalOptInCanAskModal, isGlobalOptInCanAsk, canAskFromFeed, canAskFromFeed).subscribe(io.reactivex.functions.Consumer {
            it.fold(
                    { error ->
                        error.exception?.printStackTrace()
                    },
                    { response ->
                        handlePreferences(response.marketingPreferences)
                    }
            )
        }))
    }
}
