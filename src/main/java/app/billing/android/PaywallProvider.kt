/*
 * Declares how a BillingService is obtained for an activity: fetched with getPaywall or built with
 * createPaywall.
 */
package app.billing.android

import android.app.Activity
import app.subscription.BillingService

interface PaywallProvider {
    fun getPaywall(activity: Activity): BillingService

    fun createPaywall(activity: Activity): BillingService
}
