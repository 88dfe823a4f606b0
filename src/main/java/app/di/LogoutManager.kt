/*
 * Handles sign-out. logout sends the device's Android id to the account service on an IO thread,
 * and clears the session once that call emits on the main thread. clearSession disposes pending
 * work, then resets user state, caches, streaming, realtime notifications, push registration, the
 * Sentry user, the subscription check time and stored auth tokens. It finally restarts the app
 * through the activity. All lateinit fields must be set before either method runs.
 */
package app.di

import account.auth.AccountService2
import account.auth.AuthTokenVault
import account.auth.RealtimeNotifier
import app.groups.friends.GroupRepository
import app.subscription.SubscriptionRepository
import app.api.cache.CacheStatus
import app.gcm.GcmRegistrar
import app.dialog2.ActivityNavigationHandler
import androidx.fragment.app.FragmentActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.sentry.Scope
import io.sentry.ScopeCallback
import io.sentry.Sentry
import javax.inject.Inject
import io.reactivex.disposables.CompositeDisposable
import uk.co.valroro.disciple.core.repository.livestream.LiveStreamRepository2
import uk.co.valroro.model.UserState

class LogoutManager @Inject constructor() {

    lateinit var accountNotificationsRepository: RealtimeNotifier
    lateinit var groupsRepository: GroupRepository
    lateinit var liveStreamRepository: LiveStreamRepository2
    lateinit var accountRepository: AccountService2
    lateinit var gcmManager: GcmRegistrar
    lateinit var localDataStorage: CacheStatus
    lateinit var loginDataVault: AuthTokenVault
    lateinit var subscriptionRepository: SubscriptionRepository


    private var disposables: CompositeDisposable = CompositeDisposable()

    fun onLogoutSuccess(activity: FragmentActivity) {
        clearSession(activity)
    }

    fun logout(activity: FragmentActivity) {
        val deviceId = DeviceIdentifier.create(activity).androidId
        // The subscription is kept in disposables so a later clearSession can dispose it.
        disposables.add(accountRepository.logout(deviceId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { _ ->
                    onLogoutSuccess(activity)
                }
        )
    }

    fun clearSession(activity: FragmentActivity) {
        // Clearing and then replacing the composite disposes any in-flight logout call and leaves
        // a fresh container for later calls.
        disposables.clear()
        disposables = CompositeDisposable()

        UserState.reset()
        accountRepository.clear()
        groupsRepository.clearCache()
        liveStreamRepository.notifyStreamFinish()
        accountNotificationsRepository.unsubscribe()
        localDataStorage.reset()
        gcmManager.clearRegistration()
        Sentry.configureScope(SentryUserClearer)
        subscriptionRepository.setLastCheckTime(0)
        loginDataVault.clear()
        // The restart runs last, after every store has been cleared.
        ActivityNavigationHandler(activity).restartApp()
    }

    private object SentryUserClearer: ScopeCallback {
        override fun run(scope: Scope) {
            // Passing null removes the user from the Sentry scope, so later events are not tied to
            // the signed-out account.
            scope.setUser(null)
        }
    }
}
