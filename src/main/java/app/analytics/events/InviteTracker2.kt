/*
 * Sends invite-link analytics events to AnalyticsService as queued background work, but only when
 * the analytics URL is valid and the configuration has a non-empty application id. Opening the
 * more-menu item or the feed item creates a fresh invite key and tags that open event with it.
 * Share and copy events reuse whichever key the latest open produced, so on this instance they
 * carry no key until an open has happened. Impression events never carry a key.
 */
package app.analytics.events

import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService
import app.logging.LogHub
import app.api.config.ConfigService
import app.scope.ui.ComponentProvider
import java.util.UUID
import uk.co.valroro.analytics.AnalyticsEvent
import uk.co.valroro.analytics.AnalyticsService
import uk.co.valroro.disciple.core.repository.app.AppRepository

class InviteTracker2(private val context: Context) : InviteTracker {

    lateinit var configurationService: ConfigService
    lateinit var appRepository: AppRepository

    private var inviteKey: String? = null

    init {
        // Injection runs in the constructor because enqueueAnalytics reads both lateinit fields on
        // every event.
        ComponentProvider.from(context).appComponent().inject(this)
    }

    override fun trackMoreMenuOpen() {
        generateInviteKey()
        sendEvent("invite-link-more-menu-item-open", inviteKey)
    }

    override fun trackFeedOpen() {
        generateInviteKey()
        sendEvent("invite-link-activity-feed-item-open", inviteKey)
    }

    override fun trackShare() {
        sendEvent("invite-link-share", inviteKey)
    }

    override fun trackCopy() {
        sendEvent("invite-link-copy", inviteKey)
    }

    override fun trackMoreMenuImpression() {
        sendEvent("invite-link-more-menu-item-impression")
    }

    override fun trackFeedImpression() {
        sendEvent("invite-link-activity-feed-item-impression")
    }

    private fun generateInviteKey() {
        inviteKey =  "INVITE_MEMBER_" + UUID.randomUUID().toString()
    }

    private fun sendEvent(eventName: String, label: String? = null) {
        val event = AnalyticsEvent(eventName)
        // The key is added under the "key" attribute only when a label is passed; impressions pass
        // none, and share or copy before any open pass null.
        if(label != null) event.getAttributes().put("key", label)
        val intent = Intent(context, AnalyticsService::class.java).apply {
            putExtra(AnalyticsService.ARG_EVENT, event)
            action = AnalyticsService.ACTION_EVENT
        }
        enqueueAnalytics(context, intent)
    }


    private fun enqueueAnalytics(context: Context, intent: Intent) {
        val isValidBaseUrl = appRepository.isAnalyticsUrlValid()
        val isPartner = !configurationService.getJsonConfiguration().applicationId.isNullOrEmpty()
        if (isValidBaseUrl && isPartner) {
            JobIntentService.enqueueWork(context, AnalyticsService::class.java, 12, intent)
        } else {
            LogHub.warn("InviteeTracker",AnalyticsService.LOG_TAG + " Disabled: " + intent)
        }
    }
}
