/*
 * Builds AnalyticsEvents over a fake sink and a fake repository that record into lists. Each test
 * calls one tracking method and inspects what came out. sent collects new-style EventDto payloads,
 * legacy collects the older event, resource and options triples, and counters collects the sink's
 * counter increments. logEvent calls are ignored.
 */
package app.analytics.events

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import uk.co.valroro.disciple.core.repository.analytics.AnalyticsRepository
import uk.co.valroro.disciple.core.repository.analytics.model.EventType
import uk.co.valroro.disciple.core.service.analytics.dto.EventDto

/** How AnalyticsEvents turns the app's tracking calls into server events and tracker counters. */
@RunWith(RobolectricTestRunner::class)
class AnalyticsEventsTest {

    private val sent = mutableListOf<EventDto>()
    private val legacy = mutableListOf<Triple<EventType, String, Map<String, String?>?>>()
    private val counters = mutableListOf<Pair<String, Int>>()

    private val events = AnalyticsEvents(object : AnalyticsSink {
        override fun logEvent(key: String, values: Map<String, Any>) {}
        override fun incrementCounter(key: String, incrVal: Int) { counters += key to incrVal }
    }, TaplyticsHelper(), object : AnalyticsRepository {
        override fun sendAnalyticsEvent(event: EventType, resourceId: String, options: Map<String, String?>?) { legacy += Triple(event, resourceId, options) }
        override fun sendEvent(sessionId: String, param: EventDto, versionName: String, platformVersion: String) { sent += param }
        override fun sendEventWithoutId(param: EventDto, versionName: String, platformVersion: String) { sent += param }
    })

    @Test
    fun aListClickNamesItsFeedAndSection() {
        // feed_type and location come from the two enum arguments, and type is android.
        events.trackNewMembersViewAllClick(AnalyticsEvents.FeedType2.GROUP, AnalyticsEvents.ListSection.MORE_INFO)

        assertEquals(EventType.LIST_NEW_MEMBERS_VIEW_ALL_CLICK.value, sent.single().name)
        assertEquals(mapOf("feed_type" to "group", "type" to "android", "location" to "more-info"), sent.single().attributes)
    }

    @Test
    fun aVideoWithoutAPostLeavesThePostIdOut() {
        // A post id of -1 is sent as the resource -1, and metadata has no post_id key. The video
        // id 7 is still included.
        events.trackVideoPlayStart(-1L, 7L, 8L, false)

        val (type, resource, metadata) = legacy.single()
        assertEquals(EventType.VIDEO_PLAY_START to "-1", type to resource)
        assertFalse(metadata!!.containsKey("metadata[post_id]"))
        assertEquals("7", metadata["metadata[video_id]"])
    }

    @Test
    fun onlyGifsAndMemesCountAsCreatedContent() {
        // Every CreatedContentType is tracked, yet only two counters are expected, each
        // incremented by 1. The other types add no counter.
        AnalyticsEvents.CreatedContentType.values().forEach { events.trackCreatedContent(it) }

        assertEquals(listOf("Total GIFs Posted" to 1, "Total Memes Created" to 1), counters)
    }
}
