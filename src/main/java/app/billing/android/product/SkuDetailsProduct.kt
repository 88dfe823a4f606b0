/*
 * Adapts a Play Billing SkuDetails to the IabProduct interface, reading each field from the
 * wrapped details on every access. skuDetails stays public so callers can reach the original
 * object.
 */
package app.billing.android.product

import com.android.billingclient.api.SkuDetails
import uk.co.valroro.disciple.core.repository.subscription.model.value.IabProduct

class SkuDetailsProduct(val skuDetails: SkuDetails) : IabProduct {

    override val description: String
        get() = skuDetails.description

    override val freeTrialPeriod: String
        get() = skuDetails.freeTrialPeriod

    override val price: String
        get() = skuDetails.price

    override val priceCurrencyCode: String
        get() = skuDetails.priceCurrencyCode

    /**
     * This is the price in micro-units as text, not the formatted price: a price of 1.99 gives
     * "1990000".
     */
    override val priceValue: String
        get() = skuDetails.priceAmountMicros.toString()

    override val productId: String
        get() = skuDetails.sku

    override val subscriptionPeriod: String
        get() = skuDetails.subscriptionPeriod

    override val title: String
        get() = skuDetails.title

    override val type: String
        get() = skuDetails.type

}
