package app.analytics.events

/**
 * Tracks the invite link's impressions, opens, shares and copies (InviteTracker2).
 */
interface InviteTracker {
    fun trackMoreMenuOpen()
    fun trackFeedOpen()
    fun trackShare()
    fun trackCopy()
    fun trackMoreMenuImpression()
    fun trackFeedImpression()
}
