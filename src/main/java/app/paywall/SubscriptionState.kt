/*
 * Selects the dialog's two looks: a held subscription to fix, or the normal start offer.
 */
package app.paywall

enum class SubscriptionState {
    ON_HOLD,
    LIST,
}
