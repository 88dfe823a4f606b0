/*
 * Adapts a Play Billing Purchase to the IabPurchase interface. Each property reads straight from
 * the wrapped purchase on every access, so nothing is stored in this class.
 */
package app.billing.android.product

import com.android.billingclient.api.Purchase
import uk.co.valroro.disciple.core.repository.subscription.model.value.IabPurchase

class PurchaseRecord(private val purchase: Purchase): IabPurchase {
    override val autoRenewing: Boolean
        get() = purchase.isAutoRenewing

    override val developerPayload: String
        get() = purchase.developerPayload

    override val orderId: String
        get() = purchase.orderId

    override val packageName: String
        get() = purchase.packageName

    /**
     * Maps the purchase's sku (the first of its skus) onto productId.
     */
    override val productId: String
        get() = purchase.skus[0]

    /**
     * Passes the Play Billing purchase state integer through unchanged, with no mapping to other
     * codes.
     */
    override val purchaseState: Int
        get() = purchase.purchaseState

    override val purchaseTime: Long
        get() = purchase.purchaseTime

    override val purchaseToken: String
        get() = purchase.purchaseToken

}
