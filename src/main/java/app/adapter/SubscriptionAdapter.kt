/*
 * Shows purchasable products in a RecyclerView, one card per product with title, price,
 * description text and a billing period label. A null product list gives zero items, and
 * updateProducts swaps the list and redraws every row. A click on a bound card starts a purchase
 * through BillingService with a wrapper listener that logs each outcome and forwards cancel and
 * failure to the outer PurchaseListener. On success it also logs Facebook events, marks the
 * repository checked and shows a toast before forwarding. Period labels come from duration regexes
 * held in one shared PeriodPatterns instance.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import app.di.FacebookEventLogger
import app.logging.LogHub
import uk.co.valroro.gifting4women.R.id as ResourceIds
import app.subscription.BillingService
import app.subscription.LibraryInfo
import app.subscription.PurchaseListener
import app.subscription.SubscriptionRepository
import org.jetbrains.anko.onClick
import uk.co.valroro.disciple.core.repository.subscription.model.value.IabProduct
import uk.co.valroro.disciple.core.repository.subscription.model.value.IabPurchase
import uk.co.valroro.gifting4women.R
import uk.co.valroro.theme.widget.text.DTextView

class SubscriptionAdapter(
    var products: List<IabProduct>?,
    private val purchaseListener: PurchaseListener?,
    private val purchaseManager: BillingService?,
    private val subscriptionRepository: SubscriptionRepository
) : RecyclerView.Adapter<SubscriptionAdapter.SubscriptionViewHolder>() {

    /**
     * Binds only when products is non-null; otherwise it returns Unit without touching the row.
     */
    override fun onBindViewHolder(holder: SubscriptionViewHolder, position: Int) =
        products?.let { holder.bind(it, position, purchaseListener, purchaseManager, subscriptionRepository) } ?: Unit

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubscriptionViewHolder {
        val result = LayoutInflater.from(parent.context).inflate(
            R.layout.item_subscription, parent, false
        )
        return SubscriptionViewHolder(result)
    }

    /**
     * Replaces the whole list and redraws all rows, whatever changed.
     */
    fun updateProducts(data: List<IabProduct>) {
        products = data
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = products?.size ?: 0

    class SubscriptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Reads the product at position from the full list, so position must be below its size.
         */
        fun bind(subscriptionList: List<IabProduct>, position: Int, purchaseListener: PurchaseListener?, purchaseManager: BillingService?, subscriptionRepository: SubscriptionRepository) {
            val product = subscriptionList[position]
            // A subscription's free-trial line gets a fixed start string only when its description
            // is not blank; a one-off product shows its description there and a one-off label in
            // the explanation line.
            if (product.isSubscription) {
                if (product.description.isNullOrBlank().not()) {
                    itemView.findViewById<DTextView>(ResourceIds.subscription_free_trial_text)!!.apply {
                        text = context.getString(R.string.dialog_no_subscription_start)
                    }
                }
            } else {
                itemView.findViewById<DTextView>(ResourceIds.subscription_free_trial_text)!!.apply {
                    text = product.description
                }
                itemView.findViewById<DTextView>(ResourceIds.subscription_explanation)!!.apply {
                    text = context.resources.getString(R.string.one_off_purchase)
                }
            }

            itemView.findViewById<DTextView>(ResourceIds.subscription_type)!!.apply {
                text = product.title
            }

            itemView.findViewById<DTextView>(ResourceIds.subscription_cost)!!.apply {
                text = product.price
            }

            // ENABLED is fixed to true, so this branch runs on each bind.
            if (PERIOD_PATTERNS.isEnabled) {
                itemView.findViewById<LinearLayout>(ResourceIds.subscription_save_container)!!.visibility = View.INVISIBLE
                itemView.findViewById<ImageView>(ResourceIds.subscription_save_triangle)!!.visibility = View.INVISIBLE
            }
            itemView.findViewById<DTextView>(ResourceIds.subscription_cost)!!.apply {
                text = product.price
            }
            // subscriptionPeriod must be non-null here or !! throws. For example, "P1Y" gives
            // per_year, "P2W" gives per_week, and anything else, "P3M" included, falls to
            // per_month.
            val periodText = when {
                PERIOD_PATTERNS.yearPattern.matches(product.subscriptionPeriod!!) -> R.string.per_year
                PERIOD_PATTERNS.weekPattern.matches(product.subscriptionPeriod!!) -> R.string.per_week
                else -> R.string.per_month
            }

            itemView.findViewById<DTextView>(ResourceIds.subscription_period)!!.setText(periodText)

            // A purchase starts only when a BillingService was given; its callbacks go to a new
            // listener that captures this card's product.
            itemView.onClick {
                LogHub.debug("${LibraryInfo.libraryName}_SUB", "INSTANCE: $purchaseManager $product")
                purchaseManager?.purchase(product, object : PurchaseListener {
                    override fun onPurchaseCancelled(productId: String) {
                        LogHub.debug("${LibraryInfo.libraryName}_SUB", "work in progress $purchaseListener")
                        purchaseListener?.onPurchaseCancelled(productId)
                    }

                    override fun onPurchaseFailed(productId: String, errorMessage: String) {
                        LogHub.debug("${LibraryInfo.libraryName}_SUB", "error $purchaseListener")
                        purchaseListener?.onPurchaseFailed(productId, errorMessage)
                    }

                    // Analytics run and the repository is marked checked before the toast shows
                    // and before the outer listener is told.
                    override fun onPurchaseSucceeded(purchase: IabPurchase) {
                        FacebookEventLogger().apply {
                            logSubscription(product)
                            logEvent("Begin Subscription")
                            logAppOpen()
                        }
                        subscriptionRepository.markChecked()
                        LogHub.debug("${LibraryInfo.libraryName}_SUB", "success $purchaseListener")
                        Toast.makeText(itemView.context, itemView.context.getString(R.string.resub_page_payment_successful_message), Toast.LENGTH_SHORT).show()
                        purchaseListener?.onPurchaseSucceeded(purchase)
                    }
                })
            }
        }
    }

    /**
     * Exposes the companion's flag and regexes, read through one shared instance.
     */
    class PeriodPatterns {
        // When set, the savings badge of every item is hidden
        @Suppress("CanBePrimaryConstructorProperty")
        val isEnabled: Boolean = ENABLED
        val yearPattern: Regex
            get() = YEAR_PATTERN

        val monthPattern: Regex
            get() = MONTH_PATTERN

        val weekPattern: Regex
            get() = WEEK_PATTERN

    }

    companion object {
        private val ENABLED: Boolean = true

        /**
         * matches() needs the whole string to fit, so "P1W" matches but "P1W2D" does not.
         */
        private val WEEK_PATTERN = "P[0-9]+W".toRegex()
        private val MONTH_PATTERN = "P[0-9]+M".toRegex()
        private val YEAR_PATTERN = "P[0-9]+Y".toRegex()

        /**
         * Declared after ENABLED because PeriodPatterns reads it during construction; declared
         * above it, isEnabled would capture the unset value false.
         */
        private val PERIOD_PATTERNS = PeriodPatterns()
    }
}
