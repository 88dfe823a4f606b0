package uk.co.valroro.analytics

import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService
import app.logging.LogHub
import app.api.config.ConfigService
import app.scope.ui.ComponentProvider
import uk.co.valroro.disciple.core.repository.app.AppRepository
import javax.inject.Inject

/***
 * This class integrates the user actions with the AnalyticsEvent creation, storing by sending
 * the messages to the AnalyticsService
 */
class AnalyticsEventsFacade (val context: Context) {

    /**
     * These names and attribute keys are the values sent to the analytics API; renaming them
     * changes the data the server receives.
     */
    val POST_DETAIL_VIEW = "post-detail-view"
    val POST_FEED_VIEW = "post-feed-view"
    val POST_DETAIL_ACTION_BUTTON = "post-detail-action-button-click"
    val POST_FEED_ACTION_BUTTON = "post-feed-action-button-click"
    val ATTR_POST_ID = "post_id"
    val ATTR_FEED_TYPE  = "feed_type"
    val ATTR_FEED_KEY  = "feed_key"

    /**
     * Injection runs in init, before any public method, so appRepository and configurationService
     * are set by the time startService reads them.
     */
    init {
        ComponentProvider.getApp(context).appComponent.inject(this)
    }

    @field:Inject
    lateinit var appRepository: AppRepository

    @field:Inject
    lateinit var configurationService: ConfigService

    /***
     * Send viewed post and start using the AnalyticsService through the sendEvent fun
     *
     * @param postId              Stores the post data to send as an attribute
     */
    fun postDetailView(postId: String) {

        val event = AnalyticsEvent(POST_DETAIL_VIEW)
        event.getAttributes().put(ATTR_POST_ID, postId)
        sendEvent(context, event)
    }

    /***
     * Send viewed feed and start using the AnalyticsService through the sendEvent fun
     *
     * @param postId              Stores the post data to send as an attribute
     * @param feedType            Stores the feed type to send as an attribute
     * @param feedKey             Stores the feed key to send as an attribute
     */
    fun postFeedView(postId: String, feedType: FeedType, feedKey: String) {

        val event = AnalyticsEvent(POST_FEED_VIEW)
        event.getAttributes().put(ATTR_POST_ID, postId)
        event.getAttributes().put(ATTR_FEED_TYPE , feedType.name)
        event.getAttributes().put(ATTR_FEED_KEY , feedKey)
        sendEvent(context, event)
    }

    /***
     * Send interaction with post detail data and start using the AnalyticsService through the sendEvent fun
     *
     * @param postId              Stores the post data to send as an attribute
     */
    fun postDetailActionButton(postId: String) {

        val event = AnalyticsEvent(POST_DETAIL_ACTION_BUTTON)
        event.getAttributes().put(ATTR_POST_ID, postId)
        sendEvent(context, event)
    }

    /***
     * Send interaction with feed data and start using the AnalyticsService through the sendEvent fun
     *
     * @param postId              Stores the post data to send as an attribute
     * @param feedType            Stores the feed data to send as an attribute
     * @param feedKey             Stores the feedKey data to send as an attribute
     */
    fun postFeedActionButton(postId: String, feedType: FeedType, feedKey: String) {

        val event = AnalyticsEvent(POST_FEED_ACTION_BUTTON)
        event.getAttributes().put(ATTR_POST_ID, postId)
        event.getAttributes().put(ATTR_FEED_TYPE, feedType.name)
        event.getAttributes().put(ATTR_FEED_KEY , feedKey)
        sendEvent(context, event)
    }

    /***
     * Communication function between current class and AnalyticsService, create a intent using the service
     * reference to context's class
     *
     * @param context             Reference of the current context
     * @param event               The object which contains all the keyattributes and JSON data to send
     */
    fun sendEvent(context: Context, event: AnalyticsEvent) {

        val intent = Intent(context, AnalyticsService::class.java)
        // The event goes as a Parcelable extra; AnalyticsService reads it back under the same
        // ARG_EVENT key.
        intent.putExtra(AnalyticsService.ARG_EVENT, event)
        intent.setAction(AnalyticsService.ACTION_EVENT)
        startService(context, intent)
    }

    /***
     * Send the cleanup action message to the AnalyticsService, enqueuing the job worker
     *
     * @param context             Reference of the current context
     */
    fun sendCleanupMessage(context: Context) {

        val intent = Intent(context, AnalyticsService::class.java)
        intent.setAction(AnalyticsService.ACTION_CLEANUP)
        startService(context, intent)
    }

    /***
     * Starts worker to enqueue the intent message to the service to handle it, it's a runtime component
     * also queue the message to a sqlite local storage temporally.
     * Nothing is enqueued when the analytics url is invalid or the application id is empty.
     *
     * @param context             Reference of the current context
     * @param intent              Reference of the current intent object
     */
    fun startService(context: Context, intent: Intent) {

        // Both checks run on every call, so a config change takes effect on the next event without
        // restarting anything.
        val analyticsUrlValid = appRepository.isAnalyticsUrlValid()
        val applicationId = configurationService.getJsonConfiguration().applicationId

        if (analyticsUrlValid && !applicationId.isNullOrEmpty()) {

            // 12 is the job id; every enqueueWork call for AnalyticsService must use the same id.
            JobIntentService.enqueueWork(context, AnalyticsService::class.java, 12, intent)
        } else {
            // When disabled, the event is only logged and dropped, never stored for later.
            LogHub.warn(AnalyticsEvent::class.java.simpleName, "${AnalyticsService.LOG_TAG} Disabled: $intent")
        }
    }
}
