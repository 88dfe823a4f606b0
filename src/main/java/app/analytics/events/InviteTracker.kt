/*
 * Declares one call per event, each without arguments, so the method alone names the event to
 * send.
 */
package app.analytics.events

/**
 * Analytics of the invite link: where the invite screen was opened or shown, and whether the link
 * was shared or copied (InviteTracker2 sends them).
 */
interface InviteTracker {
    fun trackMoreMenuOpen()
    fun trackFeedOpen()
    fun trackShare()
    fun trackCopy()
    fun trackMoreMenuImpression()
    fun trackFeedImpression()
}
