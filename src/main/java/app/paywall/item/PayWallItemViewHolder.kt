/*
 * Holder for one SubscriptionView row showing a SubscriptionViewModel. It adds nothing to
 * ModelViewHolder.
 */
package app.paywall.item

import app.subscription.widget.SubscriptionView
import app.subscription.widget.SubscriptionViewModel
import ui.recycler.ModelViewHolder

class PayWallItemViewHolder(widget : SubscriptionView) : ModelViewHolder<SubscriptionViewModel, SubscriptionView>(widget){

}
