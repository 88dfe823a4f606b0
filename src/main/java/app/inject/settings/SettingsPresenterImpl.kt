/*
 * Drives the settings screen. On attach it reads feature flags, the account, the subscription,
 * stored preferences and billing purchases, and turns each into a show or hide call on
 * SettingsView. Most user actions forward to view navigation or dialogs. toggleStreaming flips a
 * stored boolean, and onSharedPreferenceChanged applies a newly chosen music service. The access
 * tier is not returned: once billing connects, it is emitted on one of three PublishSubjects, so
 * subscribers must be listening before attach.
 */
package app.inject.settings

import android.content.SharedPreferences
import app.api.cache.CacheStatus
import app.dialog2.MusicServiceManager
import app.gcm.GcmRegistrar
import app.subscription.BillingService
import app.subscription.SubscriptionRepository
import account.auth.AccountService2
import io.reactivex.subjects.PublishSubject
import uk.co.valroro.disciple.core.repository.app.AppRepository
import uk.co.valroro.gifting4women.R
import app.music.types.StreamingService as MusicService
import app.api.messaging.MessagingService
import java.util.Locale

class SettingsPresenterImpl(
    private val view: SettingsView,
    private val localDataStorage: CacheStatus,
    private val accountRepository: AccountService2,
    private val subscriptionRepository: SubscriptionRepository,
    private val purchaseRepository: BillingService?,
    private val musicServiceManager: MusicServiceManager,
    private val sharedPreferences: SharedPreferences,
    gcmManager: GcmRegistrar,
    private val messagingService2: MessagingService
) : SettingsPresenter {

    /**
     * PublishSubject keeps no last value, so an emission made before a subscriber arrives is lost.
     */
    private val freeAccessSubject: PublishSubject<Boolean> = PublishSubject.create()
    override fun getFreeAccessSignal(): PublishSubject<Boolean> = freeAccessSubject

    private val premiumSubject: PublishSubject<Boolean> = PublishSubject.create()
    override fun getPremiumSignal(): PublishSubject<Boolean> = premiumSubject

    private val trialSubject: PublishSubject<Boolean> = PublishSubject.create()
    override fun getTrialSignal(): PublishSubject<Boolean> = trialSubject

    /**
     * For a subscribed user, refreshSubscriptionState also calls checkInAppPurchases, so the
     * purchase check runs twice and a tier can be emitted twice.
     */
    override fun attach(appRepository: AppRepository) {
        refreshMusicStreaming(appRepository)
        refreshPremiumState()
        refreshSubscriptionState(appRepository)
        checkInAppPurchases(appRepository)
        refreshStreamingPreference()
        refreshUsername()
        refreshEmail()
        refreshSubscriptionDetails()
    }

    override fun detach() {
        view.dismissProgress()
    }

    private fun refreshSubscriptionDetails() {
        view.showSubscriptionDetails()
    }

    private fun refreshSubscriptionState(repository: AppRepository) {
        if (subscriptionRepository.isSubscribed()) {
            view.showSubscribed()
            checkInAppPurchases(repository)
        } else
            view.showNoSubscription()
    }


    override fun onSeeAllClicked() {
        view.showSignedOut()
    }

    private fun refreshEmail() {
        val account = accountRepository.getAccount()
        view.showPrimaryEmail(account?.email)
    }

    private fun refreshStreamingPreference() {
        // The default is true, so streaming shows as enabled until the key has been written.
        val streamingActive = sharedPreferences.getBoolean(CacheStatus.STREAMING_KEY, true)
        if (streamingActive)
            view.showStreamingEnabled() else
            view.showStreamingDisabled()
    }

    private fun refreshPremiumState() {
        val account = accountRepository.getAccount()
        // The badge appears only for a non-null account that passes isAdministratorOrArtist; with
        // no account it is hidden.
        if (account != null && account.isAdministratorOrArtist())
            view.showPremiumBadge() else
            view.hidePremiumBadge()
    }


    /**
     * When there is no account, null is passed to the view.
     */
    override fun refreshPrimaryEmail() {
        val account = accountRepository.getAccount()
        view.showSecondaryEmail(account?.email)
    }

    private fun refreshMusicStreaming(repository: AppRepository) {
        if (!repository.appFeatures().musicStreamingServiceEnabled()) {
            view.hideMusicStreaming()
        } else {
            view.showMusicStreaming()
        }
    }

    override fun onAccountClicked() {
        view.navigateToAccount()
    }

    /**
     * If there is no billing service, nothing runs and none of the three subjects emits. Otherwise
     * the block runs after the connection is ready.
     */
    private fun checkInAppPurchases(repository: AppRepository) {
        purchaseRepository?.whenConnected {
            val iterable = purchaseRepository.listPurchases()
            // Starts as the subscription flag. Any purchase whose productId equals one of the
            // premium SKUs clears it.
            var userHasFreeAccess = subscriptionRepository.isSubscribed()
            iterable.forEach { purchase ->
                repository.iap()
                    .getAndroidPremiumSkusAsArray()
                    .forEach {
                        if (it == purchase.productId) {
                            userHasFreeAccess = false
                            // This ends only the current inner lambda call, so the remaining SKUs
                            // and purchases are still checked.
                            return@forEach
                        }
                    }
            }
            when {
                userHasFreeAccess -> freeAccessSubject.onNext(true)
                subscriptionRepository.isSubscribed() -> premiumSubject.onNext(true)
                else -> trialSubject.onNext(true)
            }

        }
    }

    private fun refreshUsername() {
        val account = accountRepository.getAccount()
        view.showPrimaryName(account?.displayName)
    }

    override fun onLogoutClicked() {
        view.showLogoutConfirmation()
    }

    override fun onMusicServiceClicked() {
        view.showFeedbackPrompt()
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        // Keys other than the streaming-service key are ignored.
        if (key == view.getString(R.string.prefs_streaming_service_key)) {
            val streamingPref = sharedPreferences?.getString(key, "")
            // The value is uppercased with Locale.ROOT so it matches enum constant names on any
            // device locale, for example "abc" becomes "ABC". A null preferences object throws at
            // the non-null assertion. valueOf throws IllegalArgumentException when no constant
            // matches, including for an empty string.
            val streamingUppercase = streamingPref!!.toUpperCase(Locale.ROOT)
            musicServiceManager.setMusicService(MusicService.valueOf(streamingUppercase))
            // The view gets the stored value in its original case.
            view.showStreamingService(streamingPref)
        }
    }

    override fun refreshSecondaryName() {
        val account = accountRepository.getAccount()
        view.showSecondaryName(account?.displayName)
    }

    override fun toggleStreaming() {
        // Negates the stored value, whose default is true, so the first toggle stores false.
        val streamingActive = !sharedPreferences.getBoolean(CacheStatus.STREAMING_KEY, true)
        sharedPreferences.edit().putBoolean(CacheStatus.STREAMING_KEY, streamingActive).apply()
        // The view is updated from the local value. apply writes asynchronously, so the preference
        // is not read back.
        if (streamingActive)
            view.showStreamingEnabled() else
            view.showStreamingDisabled()
    }
}
