package app.billing.android

import android.app.Activity
import app.subscription.BillingRepository

interface PaywallProvider {
    /**
     * Returns the cached repository if one exists, otherwise builds one.
     */
    fun getPaywall(activity: Activity): BillingRepository

    fun createPaywall(activity: Activity): BillingRepository
}
