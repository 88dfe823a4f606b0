/*
 * Builds an AndroidBillingRepository from an activity and the injected services, and caches it so
 * repeated getPaywall calls return the same instance. getPaywall builds only when nothing is
 * cached. createPaywall always builds a new instance and replaces the cache.
 */
package app.billing.android

import android.app.Activity
import app.analytics.events.AppsFlyerPurchaseTracker
import app.di.FacebookEventLogger
import uk.co.valroro.disciple.core.service.subscription.BillingService
import app.startup.StartupRepository
import app.subscription.SubscriptionRepository
import uk.co.valroro.disciple.core.repository.app.AppRepository

class PaywallProviderImpl(
    private val billingService: BillingService,
    private val appRepository: AppRepository,
    private val userSessionTracker: AppsFlyerPurchaseTracker,
    private val facebookEvents: FacebookEventLogger,
    private val startupRepository: StartupRepository,
    private val subscriptionRepository: SubscriptionRepository
) : PaywallProvider {

    /**
     * Holds the most recently created paywall. Once set, getPaywall ignores the activity it is
     * given and keeps returning the one built with the earlier activity.
     */
    private var cachedPaywall: app.subscription.BillingService? = null

    override fun getPaywall(activity: Activity): app.subscription.BillingService =
        cachedPaywall ?: createPaywall(activity)

    override fun createPaywall(activity: Activity): app.subscription.BillingService = AndroidBillingRepository(
        activity,
        billingService,
        appRepository,
        userSessionTracker,
        facebookEvents,
        startupRepository,
        subscriptionRepository
    ).also {
        cachedPaywall = it
    }
}
