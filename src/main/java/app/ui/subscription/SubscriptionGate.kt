/*
 * Guards actions behind a subscription check and an optional email-confirmation check. A blocked
 * check is reported to the subscriptionEvents callback as the dialog to show. Both run methods
 * share the same logic; the OrElse variant also runs a fallback when the subscription check fails.
 */
package app.ui.subscription

import account.auth.AccountService2
import app.subscription.SubscriptionRepository
import app.ui.subscription.GateDialog.CONFIRM_EMAIL_DIALOG
import app.ui.subscription.GateDialog.SUBSCRIPTION_DIALOG
import uk.co.valroro.disciple.core.repository.app.AppRepository

class SubscriptionGate(private val subscriptionRepository: SubscriptionRepository,
                       private val accountRepository: AccountService2,
                       private val appRepository: AppRepository,
                       private val subscriptionEvents: (GateDialog) -> Unit) {

    /**
     * Returns true whenever the subscription check passes, even if email confirmation then blocks
     * the action. Example: subscribed, emailConfirmation true, email unconfirmed gives
     * CONFIRM_EMAIL_DIALOG, the action is skipped, and the result is true. elseAction runs only
     * after SUBSCRIPTION_DIALOG is sent.
     */
    fun runIfSubscribedOrElse(action: () -> Unit, elseAction: () -> Unit, subscription: Boolean, emailConfirmation: Boolean): Boolean {
        if (subscriptionRepository.isSubscribed() || !subscription) {
            if (emailConfirmation && !requireEmailConfirmation()) {
                return true
            }
            action()
            return true
        }
        subscriptionEvents(SUBSCRIPTION_DIALOG)
        elseAction()
        return false
    }

    /**
     * The return value follows the same rules as runIfSubscribedOrElse, without the fallback
     * action.
     */
    fun runIfSubscribed(
        action: () -> Unit,
        subscription: Boolean,
        emailConfirmation: Boolean
    ): Boolean = if (subscriptionRepository.isSubscribed() || !subscription) {
        if (emailConfirmation && !requireEmailConfirmation()) {
            true
        } else {
            action()
            true
        }
    } else {
        subscriptionEvents(SUBSCRIPTION_DIALOG)
        false
    }


    /**
     * Throws NullPointerException when there is no account. A false result, meaning email is
     * unconfirmed and confirmation is enabled in the app features, also sends
     * CONFIRM_EMAIL_DIALOG.
     */
    fun requireEmailConfirmation(): Boolean =
        accountRepository.getAccount2()!!.isEmailConfirmedOrNotRequired(appRepository.appFeatures().isEmailConfirmationEnabled).also {
            if (!it) {
                subscriptionEvents(CONFIRM_EMAIL_DIALOG)
            }
        }
}
