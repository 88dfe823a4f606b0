package uk.co.valroro.analytics

import android.content.Intent
import android.os.Build
import android.os.Handler
import androidx.core.app.JobIntentService
import app.logging.LogHub
import account.auth.AccountService2
import app.scope.ui.ComponentProvider
import com.google.gson.Gson
import com.squareup.okhttp.Call
import com.squareup.okhttp.MediaType
import com.squareup.okhttp.OkHttpClient
import com.squareup.okhttp.Request
import com.squareup.okhttp.RequestBody
import com.squareup.okhttp.Response
import org.jetbrains.anko.doAsync
import uk.co.valroro.disciple.core.kernel.model.entity.Account
import uk.co.valroro.disciple.core.repository.app.AppRepository
import javax.inject.Inject

/***
 * This class handles the intent functionality, enqueue the events and workers, listening to the
 * incoming intents
 */
class AnalyticsService : JobIntentService() {

    @field:Inject
    lateinit var appRepository: AppRepository

    @field:Inject
    lateinit var accountRepository: AccountService2

    companion object {
        val ACTION_EVENT = "ACTION_EVENT"
        val ACTION_CLEANUP = "ACTION_CLEANUP"
        val ARG_EVENT = "ARG_EVENT"
        val LOG_TAG = "AnalyticsService"
        const val EVENTS_TASK_DELAY : Long = 15 * 1000

        /**
         * Shared across service instances so that a burst of events schedules a single upload 15
         * seconds after the first one.
         */
        var isBatchUploadScheduled: Boolean = false
        /**
         * Created when the companion loads, so it binds to the looper of the thread that first
         * touches AnalyticsService.
         */
        var handler = Handler()
    }

    // Initializes the storage helper class
    val dbHelper: AnalyticsDbHelper = AnalyticsDbHelper(this)

    override fun onHandleWork(intent: Intent) {

        val action = intent.action
        val event: AnalyticsEvent? = intent.getParcelableExtra(ARG_EVENT)

        when (action) {
            ACTION_EVENT -> {

                // An ACTION_EVENT intent without a parcelled event is ignored.
                if (event != null) {
                    enqueue(event)
                }
            }

            ACTION_CLEANUP -> {
                dbHelper.cleanSentEvents()
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        ComponentProvider.getApp(this).appComponent.inject(this)
    }

    /***
     * Enqueue the event and call to the storage helper to insert target event
     *
     * @param event               Stores the current event data to enqueue
     */
    fun enqueue(event : AnalyticsEvent) {

        // Shares the upload lock so a row is never added between reading and marking a batch.
        val row = synchronized(AnalyticsService) { dbHelper.addEvent (event) }

        if (!isBatchUploadScheduled) {

            LogHub.warn(LOG_TAG, "Scheduling new batch upload in 15 secs")

            // Events arriving before the task runs are only stored; the one delayed upload sends
            // them all.
            handler.postDelayed(task, EVENTS_TASK_DELAY)

            isBatchUploadScheduled = true
        }

        LogHub.warn(LOG_TAG, "$LOG_TAG Enqueuing eventID: ${event.id}, row: $row" )
    }

    /***
     * Executes the task to get pending events and send them to the API
     */
    private var task = Runnable {

        LogHub.warn(LOG_TAG, "Executing Batch Upload")

        // Cleared before sending, so an event enqueued during the upload schedules a fresh batch.
        isBatchUploadScheduled = false

        sendEventsInQueue()
    }

    /***
     * Compile the events to be send to the server and execute the HTTP methods to send data to API
     */
    private fun sendEventsInQueue() {

        // Network and database work run off the handler thread.
        doAsync {

            val apiUrl = appRepository.analyticsUrl()

            synchronized(AnalyticsService) {

                val data  = getEventsToSend()

                if (data?.events != null && data.events.isNotEmpty()) {

                    LogHub.warn(LOG_TAG, "$LOG_TAG Sending events[${data.events.size}]: ${data.events}")

                    val jsonData = Gson().toJson(data)

                    val responseCode = sendNetworkData(apiUrl, jsonData)

                    // Any code below 400, including redirects, counts as success; failures leave rows
                    // pending for the next batch.
                    if (responseCode < 400) {
                        dbHelper.markAllEventsAsSent()
                    }
                }
            }
        }
    }

    /***
     * Compile the events to be delivered to the server
     *
     * @return Returns the compiled packet data as a AnalyticsPacket object
     */
    private fun getEventsToSend(): AnalyticsPacket? {

        var appId = appRepository.applicationId()

        if (appId == null) {

            appId = ""
        }

        val appVersion: String = ComponentProvider.getAppVersion(this).toString()
        val user: Account? = accountRepository.getAccount2()
        var userId: String = ""
        val platformVersion = Build.VERSION.RELEASE

        if (user != null) {

            userId = user.id ?: ""
        }
        // With no application id nothing is read or sent, and events stay pending.
        if (appId.isNullOrEmpty()) {
            return null
        }
        else {

            val eventsList = dbHelper.getPendingEvents()
            return AnalyticsPacket(
                    app_id = appId,
                    app_version = appVersion,
                    platform_name = "android",
                    user_id = userId,
                    platform_version = platformVersion,
                    events = eventsList)
        }
    }

    /***
     * Sends the data to the target Url, and returns the code response data
     *
     * @param url                   Url to send Post data to
     * @param jsonParam             Body of data to be packeted to send
     *
     * @return Returns the code response number
     */
    fun sendNetworkData(url: String, jsonParam: String): Int {

        LogHub.warn(LOG_TAG, "$LOG_TAG Sending data to server $jsonParam")

        val call: Call
        val mediaType: MediaType? = MediaType.parse("application/json")
        val body = RequestBody.create(mediaType, jsonParam)
        val client = OkHttpClient()
        val request: Request

        request = Request.Builder()
                .url(url)
                .post(body)
                .build()

        call = client.newCall(request)

        // execute blocks until the server answers; an IO failure throws here instead of returning
        // a code.
        val response: Response = call.execute()

        return response.code()
    }
}
