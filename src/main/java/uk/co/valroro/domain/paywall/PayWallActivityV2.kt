/*
 * Shows the paywall built from PayWallViewModel. The activity creates the model itself and wires
 * its LiveData to the list, the progress view, the on-hold notice and error messages, then asks it
 * to load the products. Every way out goes through leave, whether it comes from the model's exit
 * actions or from a successful purchase reported to the listener; LOGIN opens the main screen
 * before finishing. onDestroy undoes the wiring: it clears the subscriptions, detaches the
 * callback and cleans up the model.
 */
package uk.co.valroro.domain.paywall

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.client.core.data.source.repository.paywall.PayWallStore
import app.home.HomeActivity
import app.mediaplayer.notify.ErrorPresenter
import app.message.MessagePresenter
import app.paywall.PayWallExitAction
import app.paywall.PayWallState
import app.paywall.PayWallViewModel
import app.paywall.item.PayWallItemAdapter
import app.scope.ui.ComponentProvider
import app.subscription.PurchaseListener
import io.reactivex.disposables.CompositeDisposable
import uk.co.valroro.disciple.core.repository.startup.model.SubscriptionDetails
import uk.co.valroro.disciple.core.repository.subscription.model.value.IabPurchase
import uk.co.valroro.gifting4women.R
import javax.inject.Inject

/**
 * The paywall: the premium products as subscription widgets, each bought by a tap, or, for a
 * subscription on hold, a notice with a button to fix payment in the store. Where the app can be
 * used without paying (PayWallStore), a button lets the user go on for free. A purchase, or a
 * subscription that the repository reports while the page is open, leaves the page. Opened with
 * canBePostponed (at startup), leaving goes on to the main screen; otherwise it just closes.
 */
class PayWallActivityV2 : HomeActivity() {

    @Inject
    lateinit var payWallStore: PayWallStore

    private lateinit var viewModel: PayWallViewModel
    private val screenDisposables = CompositeDisposable()
    /**
     * Read once in onCreate from the CAN_BE_POSTPONED extra; false when the extra is missing.
     */
    private var startup = false

    private val purchaseListener = object : PurchaseListener {
        // A purchase made on the way into the app goes on to the main screen; otherwise the page
        // just closes.
        override fun onPurchaseSucceeded(purchase: IabPurchase) =
            leave(if (startup) PayWallExitAction.LOGIN else PayWallExitAction.EXIT)

        // The view model shows failures and the progress of a pending purchase itself.
        override fun onPurchaseFailed(productId: String, message: String) = Unit

        override fun onPurchaseCancelled(productId: String) = Unit
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ComponentProvider.get(this).component().inject(this)
        setContentView(R.layout.activity_paywall_v2)
        startup = intent.getBooleanExtra(CAN_BE_POSTPONED, false)
        // One model per screen: it holds this screen's billing connection, which onDestroy closes.
        viewModel = PayWallViewModel(applicationContext, payWallStore, billingRepository, subscriptionRepository, startup)
        viewModel.callback = purchaseListener

        val list = findViewById<RecyclerView>(R.id.paywall_list)!!
        val onHold = findViewById<TextView>(R.id.paywall_on_hold)!!
        val fixPayment = findViewById<Button>(R.id.paywall_fix_payment)!!
        val continueFree = findViewById<Button>(R.id.paywall_continue_free)!!
        val progress = findViewById<View>(R.id.paywall_progress)!!

        val adapter = PayWallItemAdapter(this)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter

        viewModel.widgets.observe(this, Observer { adapter.items = it })
        viewModel.loading.observe(this, Observer { progress.visibility = if (it == true) View.VISIBLE else View.GONE })
        // Only ON_HOLD swaps the list for the notice and the fix button; every other state shows
        // the list.
        viewModel.states.observe(this, Observer { state ->
            val held = state == PayWallState.ON_HOLD
            onHold.visibility = if (held) View.VISIBLE else View.GONE
            fixPayment.visibility = if (held) View.VISIBLE else View.GONE
            list.visibility = if (held) View.GONE else View.VISIBLE
        })
        // Only error messages are shown; other message kinds are ignored here.
        viewModel.message.observe(this, Observer { message ->
            if (message is MessagePresenter.Message.ErrorMessage) {
                ErrorPresenter(this).showErrorMessage(message.error.errorMessage)
            }
        })

        // Checked once at creation, so a later change in canContinue does not show or hide the
        // button.
        continueFree.visibility = if (viewModel.canContinue()) View.VISIBLE else View.GONE
        continueFree.setOnClickListener { viewModel.onContinueAsFree() }
        // Without subscription details the tap does nothing.
        fixPayment.setOnClickListener { viewModel.subscriptionDetails?.let(::openHeldSubscription) }
        // Each exit action from the model leaves through the same path as a purchase; the
        // subscription lives until onDestroy clears it.
        screenDisposables.add(viewModel.exitActions.subscribe(::leave))

        // Called last, after the observers, the callback and the exit subscription are in place.
        viewModel.loadProducts()
    }

    override fun onDestroy() {
        screenDisposables.clear()
        // Detaching the listener keeps a late purchase result from calling leave on a destroyed
        // activity.
        viewModel.callback = null
        viewModel.clearTrash()
        super.onDestroy()
    }

    /** The store's page for the held subscription, where the user can fix payment. */
    private fun openHeldSubscription(details: SubscriptionDetails) {
        // The store's subscriptions page, filtered by the held subscription's id and package name.
        val uri = Uri.parse("https://play.google.com/store/account/subscriptions?sku=${details.subscriptionId}&package=${details.packageName}")
        startActivity(Intent(Intent.ACTION_VIEW, uri))
    }

    private fun leave(action: PayWallExitAction) {
        if (action == PayWallExitAction.LOGIN) {
            // Every action other than LOGIN only finishes the page.
            navigationHandler.openMainActivity()
        }
        finish()
    }

    companion object {
        /** Set when the paywall is shown on the way into the app (startup, sign-up, a push): leaving opens the main screen. */
        const val CAN_BE_POSTPONED = "can_be_postponed"

        /**
         * Used as the extras for opening the page; onCreate reads the key back.
         */
        fun createArguments(canBePostponed: Boolean): Bundle =
            Bundle().apply { putBoolean(CAN_BE_POSTPONED, canBePostponed) }
    }
}
