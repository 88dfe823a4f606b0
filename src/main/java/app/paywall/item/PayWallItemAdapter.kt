/*
 * Makes each pay wall row holder around a new SubscriptionView, built from the parent's context.
 * The lifecycle owner is handed to ModelListAdapter.
 */
package app.paywall.item

import android.view.ViewGroup
import app.subscription.widget.SubscriptionView
import app.subscription.widget.SubscriptionViewModel
import androidx.lifecycle.LifecycleOwner
import ui.recycler.ModelListAdapter

class PayWallItemAdapter(owner: LifecycleOwner) : ModelListAdapter<SubscriptionViewModel, SubscriptionView, PayWallItemViewHolder>(owner){
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PayWallItemViewHolder {
        return PayWallItemViewHolder(SubscriptionView(parent.context))
    }
}
