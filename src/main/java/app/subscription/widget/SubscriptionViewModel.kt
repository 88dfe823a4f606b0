/*
 * Builds display data for one in-app product and starts its purchase. bindProduct stores the
 * product and derives labels, badge visibility and a period string resource into viewData.
 * purchaseSelected later buys whichever product was bound last, and does nothing before the first
 * bind. Purchase results come back through a PurchaseListenerImpl, which logs analytics and marks
 * the repository on success, then forwards every outcome to the optional outer listener.
 */
package app.subscription.widget

import android.content.Context
import android.util.Log
import android.view.View
import androidx.lifecycle.MutableLiveData
import uk.co.valroro.disciple.core.repository.subscription.model.value.IabProduct
import uk.co.valroro.disciple.core.repository.subscription.model.value.IabPurchase
import uk.co.valroro.gifting4women.R
import app.di.FacebookEventLogger
import app.adapter.SubscriptionAdapter.PeriodPatterns
import app.subscription.BillingService
import app.subscription.PurchaseListener
import app.subscription.SubscriptionRepository
import app.account.mapping.Identifiable

class SubscriptionViewModel(
    private val context: Context,
    override val id: String,
    private val subscriptionManager: BillingService,
    private val subscriptionRepository: SubscriptionRepository,
    private val purchaseListener: PurchaseListener?
): Identifiable {

    private var selectedProduct: IabProduct? = null

    val viewData: MutableLiveData<SubscriptionWidgetViewData> = MutableLiveData()

    fun purchaseSelected() {

        Log.i("INAP_BUY_CLICKED", "INSTANCE: $subscriptionManager")
        selectedProduct?.let { subscriptionManager.purchase(it, PurchaseListenerImpl(it, this)) }
    }

    fun bindProduct(product: IabProduct) {
        selectedProduct = product

        val subscriptionFreeTrialText: String?
        val explanationText: String?

        if (product.isSubscription) {

            // A subscription shows a fixed start-prompt string only when the product has a
            // non-blank description, and otherwise shows no text. A one-off product shows its own
            // description plus a one-off explanation instead.
            subscriptionFreeTrialText = if (!product.description
                    .isNullOrBlank()
                ) context.getString(R.string.dialog_no_subscription_start) else null
            explanationText = null

        } else {

            subscriptionFreeTrialText = product.description
            explanationText = context.getResources().getString(R.string.one_off_purchase)
        }

        val subscriptionType = product.title
        val subscriptionCost = product.price

        // hideSaveBadge is true, so both save-badge views are always INVISIBLE, which keeps their
        // layout space.
        val saveBadgeVisibility = if (hideSaveBadge) View.INVISIBLE else View.VISIBLE

        // Year is checked before week, and any other period, including one that matches neither
        // pattern, shows per month. subscriptionPeriod must be non-null here or the !! throws, and
        // this holds for one-off products too.
        val periodStringResource: Int = when {
            PeriodPatterns().yearPattern.matches(product.subscriptionPeriod!!) -> {
                R.string.per_year
            }
            PeriodPatterns().weekPattern.matches(product.subscriptionPeriod!!) -> {
                R.string.per_week
            }
            else -> {
                R.string.per_month
            }
        }

        val viewData = SubscriptionWidgetViewData(
            subscriptionFreeTrialText,
            explanationText,
            subscriptionType,
            subscriptionCost,
            saveBadgeVisibility,
            saveBadgeVisibility,
            periodStringResource
        )

        this.viewData.setValue(viewData)
    }

    /**
     * This is a nested class, not an inner one, so it reaches the view model's private fields
     * through the reference passed in.
     */
    private class PurchaseListenerImpl(
        private val product: IabProduct,
        private val viewModel: SubscriptionViewModel
    ) : PurchaseListener {
        override fun onPurchaseFailed(productId: String, errorMessage: String) {
            viewModel.purchaseListener?.onPurchaseFailed(productId, errorMessage)
        }

        override fun onPurchaseSucceeded(purchase: IabPurchase) {
            FacebookEventLogger().apply {
                logSubscription(product)
                logEvent("Begin Subscription")
                logAppOpen()
            }

            // The repository is marked before the outer listener hears of the success.
            viewModel.subscriptionRepository.markChecked()
            viewModel.purchaseListener?.onPurchaseSucceeded(purchase)
        }

        override fun onPurchaseCancelled(productId: String) {
            viewModel.purchaseListener?.onPurchaseCancelled(productId)
        }
    }

    companion object {
        const val hideSaveBadge = true
    }
}
