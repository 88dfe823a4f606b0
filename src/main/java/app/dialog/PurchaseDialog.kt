/*
 * onCreate injects the dependencies and obtains the BillingService that everything later uses.
 * onViewCreated binds the item to the views and, once billing connects, looks up the product in a
 * main-thread coroutine scope. onDestroyView cancels that scope. The buy button starts
 * billing.purchase with this dialog as the PurchaseListener, so the store's answer comes back
 * through the three callback methods.
 */
package app.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import app.analytics.events.AppsFlyerPurchaseTracker
import app.billing.android.PaywallProvider
import app.di.FacebookEventLogger
import app.resources.result.value
import app.scope.ui.ComponentProvider
import app.subscription.BillingService
import app.subscription.PurchaseListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import uk.co.valroro.disciple.core.repository.archive.model.ArchiveItem
import uk.co.valroro.disciple.core.repository.subscription.model.value.IabProduct
import uk.co.valroro.disciple.core.repository.subscription.model.value.IabPurchase
import uk.co.valroro.gifting4women.R
import javax.inject.Inject

/**
 * Offers the one store product that unlocks an archive item (its productName). The product's
 * title and price come from the store once billing connects; until then, or when the store has
 * no such product, the buy button stays disabled. A successful purchase runs the callback and
 * closes the dialog; a failure shows its message and leaves the dialog open.
 */
class PurchaseDialog : DialogFragment(), PurchaseListener {

    @Inject
    lateinit var paywallProvider: PaywallProvider

    @Inject
    lateinit var facebookEventLogger: FacebookEventLogger

    @Inject
    lateinit var purchaseTracker: AppsFlyerPurchaseTracker

    /**
     * A plain field that is not kept in the arguments, so after the fragment is recreated it is
     * null and a successful purchase only closes the dialog.
     */
    private var callback: Callback? = null
    /**
     * Null until the lookup finds the product. The buy click and the failure handler both read it
     * to decide whether buying is possible.
     */
    private var product: IabProduct? = null
    /**
     * Assigned in onCreate; any use before that throws UninitializedPropertyAccessException.
     */
    private lateinit var billing: BillingService
    /** The product lookup's scope, for the life of the current view. */
    private var viewScope: CoroutineScope? = null

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to run first, because the next line reads the injected paywallProvider.
        ComponentProvider.get(requireActivity()).component().inject(this)
        billing = paywallProvider.getPaywall(requireActivity())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_purchase, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // newInstance always stores the item, so a dialog built some other way throws
        // NullPointerException here.
        val item = requireArguments().getParcelable<ArchiveItem>(ARCHIVE_ITEM)!!
        val title = view.findViewById<TextView>(R.id.purchase_title)!!
        val price = view.findViewById<TextView>(R.id.purchase_price)!!
        val buy = view.findViewById<Button>(R.id.purchase_buy)!!
        title.text = item.name
        // Stays disabled until the product lookup succeeds.
        buy.isEnabled = false
        // Disabling the button on click stops a second tap from starting another purchase while
        // one is running; only a failure turns it back on.
        buy.setOnClickListener { product?.let { buy.isEnabled = false; billing.purchase(it, this) } }
        // Without a productName no lookup runs, so the price stays empty and the button stays
        // disabled.
        val productName = item.productName ?: return
        // The scope is kept so onDestroyView can cancel it. MainScope runs on the main thread, so
        // the coroutine can update the views directly.
        val scope = MainScope().also { viewScope = it }
        // The connection may come only after the view is gone; a launch on the already cancelled
        // scope then never runs its body.
        billing.whenConnected {
            scope.launch {
                // When value is null or the list is empty, product stays null and nothing below
                // changes.
                product = billing.fetchProductDetails(productName).value?.firstOrNull()
                product?.let {
                    // The store's title replaces the archive item's name.
                    title.text = it.title
                    price.text = it.price
                    buy.isEnabled = true
                }
            }
        }
    }

    override fun onDestroyView() {
        // Cancelling stops a pending lookup from writing to views that no longer exist.
        viewScope?.cancel()
        viewScope = null
        super.onDestroyView()
    }

    override fun onPurchaseSucceeded(purchase: IabPurchase) {
        // The callback runs before the dialog closes.
        callback?.execute()
        // The result can arrive after the state is saved, when a plain dismiss would throw
        // IllegalStateException.
        dismissAllowingStateLoss()
    }

    override fun onPurchaseFailed(productId: String, message: String) {
        // Context is null once the dialog is detached, and then no toast is shown.
        context?.let { Toast.makeText(it, message, Toast.LENGTH_SHORT).show() }
        // Re-enables the button only when a product is known; with no view left, nothing happens.
        view?.findViewById<Button>(R.id.purchase_buy)?.isEnabled = product != null
    }

    override fun onPurchaseCancelled(productId: String) {
        // The store reports a purchase in progress this way; the dialog waits for its outcome.
    }

    companion object {
        private const val ARCHIVE_ITEM = "archive_item"

        /**
         * The item goes into the arguments so it survives recreation, unlike the callback.
         */
        fun newInstance(archiveItem: ArchiveItem): PurchaseDialog = PurchaseDialog().apply {
            arguments = Bundle().apply { putParcelable(ARCHIVE_ITEM, archiveItem) }
        }
    }
}
