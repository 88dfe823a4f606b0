/*
 * Immutable bundle of texts, visibilities and an optional period string resource id.
 * SubscriptionViewModel emits it and SubscriptionView renders it, and its value-based equality is
 * written out by hand.
 */
package app.subscription.widget

class SubscriptionWidgetViewData(
    val subscriptionFreeTrialText: String?,
    val subscriptionExplanation: String?,
    val subscriptionType: String?,
    val subscriptionCost: String?,
    val subscriptionSaveContainerVisibility: Int,
    val subscriptionSaveTriangleVisibility: Int,
    val priceDetails: Int?
) {
    /**
     * Two instances are equal when all seven fields match, with null matching null. This means
     * repeated emissions of the same product data compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SubscriptionWidgetViewData) return false

        if (subscriptionFreeTrialText != other.subscriptionFreeTrialText) return false
        if (subscriptionExplanation != other.subscriptionExplanation) return false
        if (subscriptionType != other.subscriptionType) return false
        if (subscriptionCost != other.subscriptionCost) return false
        if (subscriptionSaveContainerVisibility != other.subscriptionSaveContainerVisibility) return false
        if (subscriptionSaveTriangleVisibility != other.subscriptionSaveTriangleVisibility) return false
        if (priceDetails != other.priceDetails) return false

        return true
    }

    /**
     * Uses the same seven fields as equals, with nulls counting as 0, so equal objects hash alike.
     * For example, with the four texts and priceDetails null and both visibilities View.INVISIBLE
     * (4), the running result goes 0, 4, 128, then 3968.
     */
    override fun hashCode(): Int {
        var result = subscriptionFreeTrialText?.hashCode() ?: 0
        result = 31 * result + (subscriptionExplanation?.hashCode() ?: 0)
        result = 31 * result + (subscriptionType?.hashCode() ?: 0)
        result = 31 * result + (subscriptionCost?.hashCode() ?: 0)
        result = 31 * result + subscriptionSaveContainerVisibility
        result = 31 * result + subscriptionSaveTriangleVisibility
        result = 31 * result + (priceDetails?.hashCode() ?: 0)
        return result
    }

    /**
     * Lists every field by name, in declaration order.
     */
    override fun toString(): String {
        return "SubscriptionWidgetViewData(subscriptionFreeTrialText=$subscriptionFreeTrialText, subscriptionExplanation=$subscriptionExplanation, " +
                "subscriptionType=$subscriptionType, subscriptionCost=$subscriptionCost, " +
                "subscriptionSaveContainerVisibility=$subscriptionSaveContainerVisibility, " +
                "subscriptionSaveTriangleVisibility=$subscriptionSaveTriangleVisibility, priceDetails=$priceDetails)"
    }
}
