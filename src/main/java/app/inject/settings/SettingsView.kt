/*
 * Operations the settings presenter calls on its screen: resource string lookup, show and hide
 * toggles for sections, and navigation or dialog triggers.
 */
package app.inject.settings

interface SettingsView {

    /**
     * The presenter uses this to compare preference keys with string resources.
     */
    fun getString(resourceResId: Int): String

    fun showSubscribed()

    fun showNoSubscription()

    fun showPremiumUser()

    fun startSubscriptionUrlActivity()

    fun showSignedOut()

    fun showPrimaryName(name: String?)

    fun showSecondaryName(name: String?)

    fun navigateToAccount()

    /**
     * Nullable because the presenter passes null when there is no account.
     */
    fun showPrimaryEmail(email: String?)

    fun showSecondaryEmail(email: String?)

    fun showSubscriptionDetails()

    fun showPremiumBadge()

    fun hidePremiumBadge()

    fun showMusicStreaming()

    fun hideMusicStreaming()

    fun showStreamingEnabled()

    fun showStreamingDisabled()

    fun showStreamingService(name: String)

    fun showLogoutConfirmation()

    fun showFeedbackPrompt()

    fun dismissProgress()
}
