/*
 * Offers the store's products and returns the result of a purchase to its caller. onCreate sets a
 * cancelled result first, then fills the adapter once the billing service connects and products
 * arrive. The activity implements PurchaseListener: success replaces the result and finishes, a
 * failure shows a toast, and a cancel shows progress until the outcome comes.
 */
package uk.co.valroro.domain.paywall

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.SubscriptionAdapter
import app.billing.android.PaywallProvider
import app.home.BaseActivity
import app.scope.ui.ComponentProvider
import app.subscription.BillingService
import app.subscription.PurchaseListener
import app.subscription.SubscriptionRepository
import uk.co.valroro.disciple.core.repository.subscription.model.value.IabPurchase
import uk.co.valroro.gifting4women.R
import javax.inject.Inject

/**
 * The subscription page: lists every store product the app sells (subscriptions, then in-app
 * products) once billing connects, and buys the one tapped. A completed purchase ends the page
 * with RESULT_OK and the purchased flag under each key its callers read; the music-library extra
 * the caller passed in is handed back. Leaving without a purchase gives RESULT_CANCELED.
 */
class PurchaseActivityV2 : BaseActivity(), PurchaseListener {

    @Inject
    lateinit var paywallProvider: PaywallProvider

    @Inject
    lateinit var subscriptionRepository: SubscriptionRepository

    private lateinit var billing: BillingService
    private lateinit var progress: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ComponentProvider.get(this).component().inject(this)
        setContentView(R.layout.activity_purchase_v2)
        // One billing service for this activity, taken from the provider.
        billing = paywallProvider.getPaywall(this)
        progress = findViewById(R.id.purchase_progress)!!
        // The adapter is built before any products arrive and is filled later by updateProducts.
        val adapter = SubscriptionAdapter(null, this, billing, subscriptionRepository)
        findViewById<RecyclerView>(R.id.purchase_list)!!.apply {
            layoutManager = LinearLayoutManager(this@PurchaseActivityV2)
            this.adapter = adapter
        }
        // Products are observed only after the connection is made; the progress view hides when a
        // list arrives.
        billing.whenConnected {
            billing.observeProducts { products ->
                progress.visibility = View.GONE
                adapter.updateProducts(products)
            }
        }
        // The default result: back, or any exit without a purchase, reports RESULT_CANCELED.
        setResult(Activity.RESULT_CANCELED)
    }

    override fun onPurchaseSucceeded(purchase: IabPurchase) {
        progress.visibility = View.GONE
        // The repository is marked before the result goes out.
        subscriptionRepository.markChecked()
        // Both purchase keys are set to true. The caller's music-library flag is handed back as
        // sent, or false when none was set.
        val data = Intent()
            .putExtra(purchasedKey, true)
            .putExtra(AFTER_PURCHASE_KEY, true)
            .putExtra(openMusicLibraryExtra, intent.getBooleanExtra(openMusicLibraryExtra, false))
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    override fun onPurchaseFailed(productId: String, message: String) {
        progress.visibility = View.GONE
        // A failed purchase leaves the page open, so another product can be tried.
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    override fun onPurchaseCancelled(productId: String) {
        // The store reports a purchase in progress this way: wait for its outcome.
        progress.visibility = View.VISIBLE
    }

    companion object {
        /** Set (true) in the result after a purchase; resultKey() and purchaseResultKey() name it too. */
        const val purchasedKey = "purchased"
        /** Set (true) in the result after a purchase, for screens that open up once paid. */
        const val AFTER_PURCHASE_KEY = "after_purchase"
        /** Passed in by a caller that opens the music library after a purchase; handed back in the result. */
        const val openMusicLibraryExtra = "open_music_library"

        fun resultKey(): String = purchasedKey

        fun purchaseResultKey(): String = purchasedKey
    }
}
