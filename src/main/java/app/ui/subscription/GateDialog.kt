/*
 * Names the two dialogs that SubscriptionGate asks its callback to show.
 */
package app.ui.subscription

enum class GateDialog {
    SUBSCRIPTION_DIALOG,
    CONFIRM_EMAIL_DIALOG,
}
