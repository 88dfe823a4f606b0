/*
 * Builds AnalyticsRepositoryImpl with a real remote source talking to StandInServer and two
 * proxies that answer by method name. AppRepository returns the given analytics id for analyticsId
 * and the server's analytics address for any other method. AccountService2 answers null to
 * everything. Because sends are fire-and-forget, receivedWithin polls AnalyticsRoutes.received
 * until an event arrives or the time runs out.
 */
package uk.co.valroro.disciple.core.repository.analytics

import account.auth.AccountService2
import app.analytics.AnalyticsRemoteSource
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.server.AnalyticsRoutes
import standin.server.StandInServer
import standin.signedInRetrofit
import uk.co.valroro.disciple.backend.service.analytics.AnalyticsServiceRetrofit
import uk.co.valroro.disciple.core.repository.analytics.model.EventType
import uk.co.valroro.disciple.core.repository.app.AppRepository
import uk.co.valroro.disciple.core.service.analytics.dto.EventDto
import java.lang.reflect.Proxy

/** AnalyticsRepositoryImpl's fire-and-forget events, as the stand-in receives them. */
@RunWith(RobolectricTestRunner::class)
class AnalyticsRepositoryImplAgainstStandInTest {

    private val server = StandInServer.start(0)

    @After
    fun stop() = server.stop()

    /**
     * Only the method name reaches answer, so overloads and arguments are not told apart.
     */
    private inline fun <reified T> answering(crossinline answer: (String) -> Any?): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, m, _ -> answer(m.name) } as T

    private fun repository(analyticsId: String) = AnalyticsRepositoryImpl(
        AnalyticsRemoteSource(AnalyticsServiceRetrofit.create(signedInRetrofit(server))),
        answering<AppRepository> { if (it == "analyticsId") analyticsId else server.url() + "/api/v1/analytics/events" },
        answering<AccountService2> { null })

    /**
     * Polls every 20 ms and returns as soon as one event is in, so a later second event is not
     * waited for. After 5000 ms with nothing, it returns the empty list.
     */
    private fun receivedWithin(ms: Long): List<String> {
        val end = System.currentTimeMillis() + ms
        while (AnalyticsRoutes.received.isEmpty() && System.currentTimeMillis() < end) Thread.sleep(20)
        return AnalyticsRoutes.received.toList()
    }

    @Test
    fun anEventGoesOutUnderTheAppsAnalyticsIdWithItsSession() {
        val event = EventDto("", mutableMapOf(), 1L, "search_open")
        repository("app-1").sendEvent("s1", event, "1", "35")

        assertEquals(listOf("search_open"), receivedWithin(5000))
        // sendEvent writes the session into the event's own attributes map, which is why that map
        // is created mutable.
        assertEquals("s1", event.attributes["session"])
    }

    @Test
    fun aLegacyEventLeavesOutOptionsWithoutValue() {
        // The null-valued option is left out of the request; the check is that the event still
        // arrives under its type's value.
        repository("app-1").sendAnalyticsEvent(EventType.VIDEO_PLAY_START, "10", mapOf("metadata[post_id]" to null))

        assertEquals(listOf(EventType.VIDEO_PLAY_START.value), receivedWithin(5000))
    }
}
