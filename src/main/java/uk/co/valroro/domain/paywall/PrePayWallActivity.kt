/*
 * Decides, from the subscription repository and the app configuration, whether the paywall and
 * this page before it are due. The page itself only forwards its extras to PayWallActivityV2 on a
 * tap.
 */
package uk.co.valroro.domain.paywall

import android.content.Context
import android.os.Bundle
import android.widget.Button
import app.home.HomeActivity
import app.scope.ui.getApp
import uk.co.valroro.gifting4women.R

/**
 * The page shown before the paywall's product list when the configuration hides the pay view
 * during onboarding (hidePayviewOnOnboarding). It takes PayWallActivityV2's arguments and hands
 * them on when the user asks to see the plans.
 */
class PrePayWallActivity : HomeActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pre_paywall)
        findViewById<Button>(R.id.pre_paywall_continue)!!.setOnClickListener {
            // The incoming extras go on unchanged, so CAN_BE_POSTPONED still decides where the
            // paywall leads.
            navigationHandler.launchActivity(PayWallActivityV2::class.java, intent.extras)
            // Because this page finishes, going back from the paywall skips it.
            finish()
        }
    }

    companion object {

        /**
         * The paywall is due for the signed-in account: the same test that the start, the sign-up
         * and the home screen make before they open it (SubscriptionRepository).
         */
        fun shouldShow(context: Context): Boolean {
            val subscriptions = context.getApp().subscriptionRepository
            // Both must hold: the paywall is due and the account has no subscription. A subscribed
            // account never sees it.
            return subscriptions.shouldShowPaywall() && !subscriptions.isSubscribed()
        }

        /**
         * The paywall is due as part of getting in and the configuration hides the pay view during
         * onboarding; a paywall opened on request (a link) goes straight to the products.
         */
        fun isPrePayWallRequired(context: Context): Boolean =
            shouldShow(context) && context.getApp().appRepository.appRegistration().hidePayviewOnOnboarding()
    }
}
