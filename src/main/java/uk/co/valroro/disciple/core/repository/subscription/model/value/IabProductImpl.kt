/*
 * Plain data holder for IabProduct in which every field defaults to null. The interface's derived
 * properties, such as isSubscription and realPriceValue, compute their results from these fields.
 */
package uk.co.valroro.disciple.core.repository.subscription.model.value

data class IabProductImpl(
    override val productId: String? = null,
    override val type: String? = null,
    override val price: String? = null,
    override val subscriptionPeriod: String? = null,
    override val priceValue: String? = null,
    override val priceCurrencyCode: String? = null,
    override val title: String? = null,
    override val description: String? = null,
    override val freeTrialPeriod: String? = null
) : IabProduct
