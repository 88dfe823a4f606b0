/*
 * Checks the analytics path end to end. With analytics_url added to the server's seed
 * configuration, opening the Wall from the home screen's group list makes the app schedule a job
 * for AnalyticsService. Robolectric does not keep the job's work items, so the test creates the
 * service itself, enqueues a feed-view event and advances the main looper. It then waits until the
 * server has received the event and the service's database holds no pending events. The
 * configuration entry is removed in finally.
 */
package uk.co.valroro.analytics

import android.app.job.JobScheduler
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import launcher.AppLauncher
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import standin.server.AnalyticsRoutes
import uk.co.valroro.gifting4women.R
import java.time.Duration

/** Signed in with the server's analytics address set, the wall's feed views go to AnalyticsService, which queues them and sends them in a packet. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AnalyticsJobTest {

    @Test
    fun feedViewsAreQueuedThenSentInAPacketAndLeaveTheQueue() {
        val configuration = AppLauncher.server.store.seed.getAsJsonObject("configuration")
        // The address points back at the same server, whose analytics route records event names in
        // AnalyticsRoutes.received.
        configuration.addProperty("analytics_url", AppLauncher.server.url() + "/api/v1/analytics/events")
        try {
            val home = AppLauncher.signedInHome("analytics")
            val groups = home.findViewById<RecyclerView>(R.id.groupsRecyclerView)!!
            AppLauncher.waitFor { (0 until groups.childCount).map { groups.getChildAt(it) }.firstOrNull { "Wall" in AppLauncher.texts(it) } }!!.performClick()
            // the wall's feed views are handed to the job system for AnalyticsService
            val jobs = home.getSystemService(JobScheduler::class.java)!!
            assertNotNull(AppLauncher.waitFor { jobs.allPendingJobs.firstOrNull { it.service.className == AnalyticsService::class.java.name } })
            // the job system runs the service with that work (JobScheduler's work items are not kept under Robolectric)
            val service = Robolectric.buildService(AnalyticsService::class.java).create().get()
            service.enqueue(AnalyticsEvent("post-feed-view", hashMapOf("post_id" to "10", "feed_key" to "Wall")))
            // Idling the main looper for 15 seconds of virtual time runs any delayed work the
            // service posted; no real time passes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15))
            assertNotNull(AppLauncher.waitFor { AnalyticsRoutes.received.takeIf { "post-feed-view" in it } })
            // An empty pending list after delivery shows the event was taken off the queue.
            assertNotNull(AppLauncher.waitFor { service.dbHelper.getPendingEvents().takeIf { it.isEmpty() } })
        } finally {
            configuration.remove("analytics_url")
        }
    }
}
