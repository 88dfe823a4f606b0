/*
 * Answers the paywall's free-access question from the app registration.
 */
package app.client.core.data.source.repository.paywall

import app.payments.PaymentsRepository
import uk.co.valroro.disciple.core.repository.app.AppRepository

/**
 * The paywall's view of the app's configuration (PayWallMembersInjector sets it on
 * PayWallActivityV2, which hands it to PayWallViewModel as its [PaymentsRepository]).
 */
class PayWallStore(private val appRepository: AppRepository) : PaymentsRepository {

    /**
     * A free application has no paywall to pass; otherwise the paywall can be declined unless the
     * configuration forces premium (then SubscriptionRepository shows it to every account without
     * an active subscription).
     */
    override fun hasFreeAccess(): Boolean {
        val registration = appRepository.appRegistration()
        // For example, a paid app with forcePremium true gives false, a paid app without it gives
        // true, and a free app always gives true.
        return registration.freeApplication() || !registration.forcePremium()
    }
}
