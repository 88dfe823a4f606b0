/*
 * Custom view for one purchasable product. bind observes a SubscriptionViewModel's viewData, and
 * each emission rewrites the labels, the save-badge visibility and the period text. A tap anywhere
 * on the view asks the bound view model to purchase its selected product. unsubscribe, which also
 * runs at the start of bind, removes the observer and drops the view model.
 */
package app.subscription.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import uk.co.valroro.gifting4women.R
import uk.co.valroro.theme.widget.text.DTextView
import app.scope.Bindable
import org.jetbrains.anko.onClick

class SubscriptionView @JvmOverloads constructor(
    context: Context,
    attrs  : AttributeSet?  = null,
    defStyle: Int = 0
): FrameLayout(context, attrs, defStyle), Bindable<SubscriptionViewModel> {

    override var vm: SubscriptionViewModel? = null

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.widget_subscription, this, true)

        onClick { vm?.purchaseSelected() }
    }

    private val dataObserver = object: Observer<SubscriptionWidgetViewData> {
        override fun onChanged(viewData: SubscriptionWidgetViewData) {
            setSubscriptionView(viewData)
        }
    }

    private fun setSubscriptionView(viewData: SubscriptionWidgetViewData) {
        // Each view is looked up again on every update. The !! means the inflated layout must
        // contain every one of these ids, or the call throws.
        val freeTrial = findViewById<DTextView>(R.id.subscription_free_trial_text)!!
        freeTrial.text = viewData.subscriptionFreeTrialText

        val explanationText = findViewById<DTextView>(R.id.subscription_explanation)!!
        explanationText.text = viewData.subscriptionExplanation

        val subscriptionType = findViewById<DTextView>(R.id.subscription_type)!!
        subscriptionType.text = viewData.subscriptionType

        val subscriptionCost = findViewById<DTextView>(R.id.subscription_cost)!!
        subscriptionCost.text = viewData.subscriptionCost

        val saveContainer = findViewById<LinearLayout>(R.id.subscription_save_container)!!
        // Both badge parts take visibility constants such as View.VISIBLE or View.INVISIBLE
        // straight from the view data.
        saveContainer.visibility = viewData.subscriptionSaveContainerVisibility
        val saveTriangle = findViewById<ImageView>(R.id.subscription_save_triangle)!!
        saveTriangle.visibility = viewData.subscriptionSaveTriangleVisibility

        val priceDetails = findViewById<DTextView>(R.id.subscription_cost_period)!!
        // priceDetails is a string resource id, so setText resolves it. A null value leaves the
        // previous period text unchanged.
        viewData.priceDetails?.let { priceDetails.setText(it) }
    }

    override fun bind(owner: LifecycleOwner, vm: SubscriptionViewModel) {
        unsubscribe()
        this.vm = vm

        vm.viewData.observe(owner, dataObserver)
    }

    override fun unsubscribe() {
        vm?.viewData?.removeObserver(dataObserver)

        vm = null
    }
}
