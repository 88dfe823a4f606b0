/*
 * Decides whether the user counts as subscribed and derives paywall, chat and livestream access
 * from the app configuration, the cached startup response and the account. isSubscribed is the
 * hub. A free app always counts as subscribed. Otherwise the answer is true if the startup
 * response lists owned premium subscriptions or products, if the Google flag was pushed in from
 * outside, or if a five-minute window opened by markChecked is still running.
 * refreshSubscriptionState recomputes this answer and publishes it on both subjects only when it
 * changes. canChat and canSeeLivestream call isSubscribed, so they share its side effect on
 * lastCheckTime.
 */
package app.subscription

import android.util.Log
import app.logging.LogHub
import app.startup.StartupRepository
import account.auth.AccountService2
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import uk.co.valroro.disciple.core.repository.account.model.value.SubscriptionStatus
import uk.co.valroro.disciple.core.repository.app.AppRepository
import uk.co.valroro.disciple.core.repository.startup.model.StartupOwnedProduct
import uk.co.valroro.disciple.core.repository.startup.model.StartupOwnedSubscription
import uk.co.valroro.disciple.core.repository.startup.model.StartupResponse
import uk.co.valroro.disciple.core.service.config.dto.IapDto

/**
 * RxJava-based subscription domain logic.
 * No billing calls.
 */
class SubscriptionRepositoryImpl(
    private val appRepository: AppRepository,
    private val accountRepository: AccountService2,
    private val startupRepository: StartupRepository,
) : SubscriptionRepository {

    /**
     * Tag for the LogHub calls; the Log.d calls in refreshSubscriptionState use the class's simple
     * name instead.
     */
    private val TAG = "SubscriptionRepositoryImpl"

    /**
     * Replays the latest published state to new subscribers. It starts empty, so its value is null
     * until the first refresh.
     */
    override val subscriptionState: BehaviorSubject<Boolean> = BehaviorSubject.create()
    /**
     * Forwards only the state changes that happen after a subscriber joins, with no replay.
     */
    override val subscriptionEvents: PublishSubject<Boolean> = PublishSubject.create()

    /**
     * Set from outside through setHasGoogleSubscriptions. When true, hasOwnedContent reports
     * content even if the startup response lists none.
     */
    var hasGoogleSubscriptions: Boolean = false
        private set
    /**
     * Zero means no open window. markChecked stamps the current time here, and
     * isWithinCheckInterval resets the value to zero once the window has passed.
     */
    var lastCheckTime: Long = 0L
        private set
    /**
     * Five minutes: 5 * 60 * 1000 = 300000 ms.
     */
    private val CHECK_INTERVAL_MILLIS = 5 * 60 * 1000L

    /**
     * A free app returns true before any other check. Otherwise a startup response and a
     * configuration are both required, and if either is missing the result is false.
     */
    override fun isSubscribed(): Boolean {
        if (appRepository.appRegistration().freeApplication()) {
            LogHub.warn(TAG, "IS SUBSCRIBED = true, free application")
            return true
        }
        return if (startupRepository.getStartupResponse() != null && appRepository.hasConfiguration()) {
            val hasContent = hasOwnedContent()

            LogHub.warn(TAG, "Has google subscriptions : $hasGoogleSubscriptions")
            // This call can reset lastCheckTime, so isSubscribed is not read-only. Example: after
            // markChecked at time T, a call at T+120000 ms with no owned content returns true. A
            // call at T+400000 ms returns false and clears the window.
            val result = hasContent || isWithinCheckInterval()

            LogHub.warn(TAG, "IsSubscribed = $hasContent result $result")

            return result
        } else {


            LogHub.warn(TAG, "IS SUBSCRIBED = false, missing configuration")
            false
        }
    }

    override fun refreshSubscriptionState() {
        val isSubscribed = isSubscribed()
        Log.d(
            SubscriptionRepositoryImpl::class.java.simpleName,
            "SUBSCRIPTION STATE Update $isSubscribed"
        )
        // On the first call the subject holds null, which never equals a Boolean, so the first
        // result is always pushed. Later calls push only when the answer flips, and both subjects
        // get the same value, state first.
        if (subscriptionState.value != isSubscribed) {
            Log.d(
                SubscriptionRepositoryImpl::class.java.simpleName,
                "SUBSCRIPTION STATE Pushed event $isSubscribed"
            )
            subscriptionState.onNext(isSubscribed)
            subscriptionEvents.onNext(isSubscribed)
        }

    }

    override fun setHasGoogleSubscriptions(value: Boolean) {
        hasGoogleSubscriptions = value
    }

    /**
     * Missing configuration denies access. An unsubscribed user is allowed only when
     * livestreamPremiumRequired is false, and a subscribed user is always allowed.
     */
    override fun canChat(): Boolean {
        return if (!appRepository.hasConfiguration()) {
            LogHub.warn(TAG, "CAN'T CHAT MISSING CONFIGURATION")
            false
        } else if (!isSubscribed()) {
            val required = appRepository.livestreamPremiumRequired()
            LogHub.warn(TAG, "CHAT IS PREM REQUIRED : $required")
            !required
        } else {
            LogHub.warn(TAG, "CAN CHAT IS SUBSCRIBED")
            true
        }
    }

    override fun shouldShowPaywall(): Boolean {
        // Without configuration the paywall stays hidden, and none of the flags below are read.
        if (!appRepository.hasConfiguration()) {
            LogHub.warn(TAG, "Dont show paywall, no configuration")
            return false
        }

        val account = accountRepository.getAccount()
        val freeApp = appRepository.appRegistration().freeApplication()
        val trialEnabled = appRepository.appFeatures().forcedTrialEnabled()
        val subscriptionEnabled = appRepository.appFeatures().subscriptionsEnabled()
        val product = appRepository.iap().getPremiumProducts().isNotEmpty()
        val sub = appRepository.iap().getPremiumSubscriptions().isNotEmpty()
        val forcePremium = appRepository.appRegistration().forcePremium()

        // First paywall case: a paid app with subscriptions and forced trial both enabled, and at
        // least one premium product or subscription configured.
        val result1 = !freeApp && subscriptionEnabled && trialEnabled && (product || sub)
        // Second paywall case: force premium while the account is not active. A null account gives
        // a null status, which is not active, so it counts too. Example: forcePremium true with no
        // account gives true even when result1 is false.
        val result2 = forcePremium && account?.getSubscriptionStatus() != SubscriptionStatus.active

        val finalResult = result1 || result2

        LogHub.warn(TAG, "FreeApp $freeApp")
        LogHub.warn(TAG, "TrialEnabled $trialEnabled")
        LogHub.warn(TAG, "subscriptionEnabled $subscriptionEnabled")
        LogHub.warn(TAG, "Any Premium products $product, Any Premium Sub $sub ")
        LogHub.warn(TAG, "User active sub: ${account?.getSubscriptionStatus()}")
        LogHub.warn(TAG, "Force premium: $forcePremium")

        LogHub.warn(TAG, "PAYWALL RESULT 1: $result1")
        LogHub.warn(TAG, "PAYWALL RESULT 2: $result2")
        LogHub.warn(TAG, "PAYWALL RESULT: $finalResult")

        return finalResult
    }

    /**
     * Opens the five-minute window, starting now, that isWithinCheckInterval checks.
     */
    override fun markChecked() {
        setLastCheckTime(System.currentTimeMillis())
    }

    override fun setLastCheckTime(value: Long) {
        lastCheckTime = value
    }

    /**
     * Uses the same rule as canChat, including livestreamPremiumRequired for unsubscribed users.
     */
    override fun canSeeLivestream(): Boolean {
        return if (!appRepository.hasConfiguration()) {
            LogHub.warn(TAG, "CAN'T SEE LIVESTREAM MISSING CONFIGURATION")
            false
        } else if (!isSubscribed()) {
            val required = appRepository.livestreamPremiumRequired()
            LogHub.warn(TAG, "LIVESTREAM IS PREM REQUIRED : $required")
            !required
        } else {
            LogHub.warn(TAG, "CAN SEE LIVESTREAM IS SUBSCRIBED")
            true
        }
    }

    // ---------------------------------------------------------------------
    // Helpers
    // ---------------------------------------------------------------------

    fun filterPremiumProducts(
        iap: IapDto,
        startupResponse: StartupResponse
    ): List<StartupOwnedProduct> {
        val result = ArrayList<StartupOwnedProduct>()

        val premiumProductNames = ArrayList<String>()
        for (name in iap.getPremiumProducts()) {
            premiumProductNames.add(name)
        }

        // Keeps the owned products whose product_name is among the configured premium names, in
        // startup response order, duplicates included. Example: premium names [a] and owned [a, b,
        // a] give [a, a].
        for (owned in startupResponse.getOwnedProducts()) {
            if (premiumProductNames.contains(owned.product_name)) {
                result.add(owned)
            }
        }

        return result
    }

    fun filterPremiumSubscriptions(
        iap: IapDto,
        startupResponse: StartupResponse
    ): List<StartupOwnedSubscription> {
        val result = ArrayList<StartupOwnedSubscription>()

        val premiumSubNames = ArrayList<String>()
        LogHub.warn(
            TAG,
            "prem sub from iap: ${iap.getPremiumSubscriptions().joinToString(" ")}"
        )

        for (name in iap.getPremiumSubscriptions()) {
            premiumSubNames.add(name)
        }

        LogHub.warn(
            TAG,
            "prem sub from startup: ${startupResponse.getOwnedSubscriptions().joinToString(" ")}"
        )

        for (owned in startupResponse.getOwnedSubscriptions()) {
            // A subscription must pass isValid() and also have a name listed as premium. Example:
            // premium [a] and owned [a valid, a invalid, b valid] give [a valid].
            if (owned.isValid()) {
                if (premiumSubNames.contains(owned.subscription_name)) {
                    result.add(owned)
                }
            }
        }

        return result
    }

    /**
     * A free app yields false here. isSubscribed returns earlier for free apps, so it never
     * reaches this branch.
     */
    fun hasOwnedContent(): Boolean {
        if (appRepository.appRegistration().freeApplication()) {
            LogHub.warn(TAG, "IS SUBSCRIBED = true, free application")
            return false
        }

        val startupResponse = startupRepository.getStartupResponse()

        // Valid metadata required for any other logic
        return if (startupResponse != null && appRepository.hasConfiguration()) {
            val subs = filterPremiumSubscriptions(appRepository.iap(), startupResponse)

            val prod = filterPremiumProducts(appRepository.iap(), startupResponse)

            LogHub.warn(TAG, "OWNED SUBS ${subs.joinToString(", ") { it.subscription_name }}")
            LogHub.warn(TAG, "OWNED PROD ${prod.joinToString(", ") { it.product_name }}")

            // Owned content means any filtered subscription, any filtered product, or the Google
            // flag set from outside.
            val hasAny = subs.isNotEmpty()
                    || prod.isNotEmpty()
                    || hasGoogleSubscriptions

            hasAny
        } else {
            LogHub.warn(TAG, "IS SUBSCRIBED = false, missing configuration")
            false
        }
    }

    /**
     * Returns true only while less than CHECK_INTERVAL_MILLIS has passed since lastCheckTime.
     */
    fun isWithinCheckInterval(): Boolean {
        val now = System.currentTimeMillis()
        val diff = now - lastCheckTime
        // With lastCheckTime at zero, diff is the full epoch time, far above 300000, so the result
        // stays false until markChecked runs.
        return if (diff < CHECK_INTERVAL_MILLIS) {
            true
        } else {
            // Clearing to zero keeps later calls false until markChecked opens a new window.
            setLastCheckTime(0)
            false
        }
    }
}
