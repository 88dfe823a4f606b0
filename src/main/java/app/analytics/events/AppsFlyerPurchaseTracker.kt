/*
 * Reports a completed purchase to the analytics sink as an "af_purchase" event whose value map
 * holds the product id, price, currency and a fixed quantity of one, then writes a warning log
 * line with the same details.
 */
package app.analytics.events

import android.os.Handler
import app.logging.LogHub
import app.subscription.PurchaseCallback
import app.subscription.SubscriptionRepository
import account.auth.AuthTokenVault
import java.util.LinkedHashMap
import org.json.JSONException

class AppsFlyerPurchaseTracker : PurchaseCallback {

    lateinit var loginDataVault: AuthTokenVault
    lateinit var subscriptionRepository: SubscriptionRepository
    lateinit var tracker: AnalyticsSink

    private val uiHandler = Handler()

    override fun onPurchaseResult(productId: String, price: String, currency: String) {
        // A LinkedHashMap keeps insertion order, so the sink receives the keys in the order they
        // are put below.
        val eventValue = LinkedHashMap<String, Any>()
        try {
            eventValue["af_content_id"] = productId
            eventValue["af_revenue"] = price
            eventValue["af_currency"] = currency
            eventValue["af_quantity"] = 1
            tracker.logEvent(PURCHASE_EVENT, eventValue)
            LogHub.warn("UserSessionTracker", "Reporting Appsflyer purchase. currency:$currency, price:$price, pId: $productId")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    companion object {
        private const val PURCHASE_EVENT = "af_purchase"
    }
}
