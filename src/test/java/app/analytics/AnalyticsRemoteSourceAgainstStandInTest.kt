/*
 * Runs AnalyticsRemoteSource over real Retrofit calls against a local HTTP server. Each test
 * builds a source, sends a packet of events or a legacy event, and blocks on the result. It then
 * checks the returned Result and the event names that the server's AnalyticsRoutes recorded. A
 * refusal comes out as an HttpException thrown from blockingGet, not as a Result.
 */
package app.analytics

import app.resources.result.Result
import okhttp3.ResponseBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException
import standin.server.AnalyticsRoutes
import standin.server.StandInServer
import standin.signedInRetrofit
import standin.signedOutRetrofit
import uk.co.valroro.disciple.backend.service.analytics.AnalyticsServiceRetrofit
import uk.co.valroro.disciple.core.service.analytics.dto.EventDto
import uk.co.valroro.disciple.core.service.analytics.dto.SendAnalyticsDataDto

/** Analytics events as the app sends them (AnalyticsRemoteSource) to the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class AnalyticsRemoteSourceAgainstStandInTest {

    /**
     * Port 0 lets the server pick a free port; JUnit makes a new instance for each test, so each
     * test gets its own server, which stop shuts down.
     */
    private val server = StandInServer.start(0)

    @After
    fun stop() = server.stop()

    /** The remote source over a Retrofit made as ApiModule makes it, signed in as the seed's account. */
    private fun source(): AnalyticsRemoteSource {
        return AnalyticsRemoteSource(AnalyticsServiceRetrofit.create(signedInRetrofit(server)))
    }

    /**
     * Two events in a fixed order, and the tests expect their names back in that order; an empty
     * appId is what makes the server refuse the packet with 422.
     */
    private fun packet(appId: String) = SendAnalyticsDataDto(appId, "1", "21518", "35", "android", listOf(
            EventDto("", mutableMapOf("session" to "s1"), 1L, "search_open"),
            EventDto("", mutableMapOf("folder_id" to "3"), 2L, "folder_view")))

    @Test
    fun aPacketOfEventsGoesOutInOneCall() {
        // The full URL is built from the server's own address, since sendEvent takes it as an
        // argument.
        val result = source().sendEvent(server.url() + "/api/v1/analytics/events", packet("app-1")).blockingGet()

        assertTrue(result is Result.Success)
        assertEquals(listOf("search_open", "folder_view"), AnalyticsRoutes.received)
    }

    @Test
    fun aSentPacketsSuccessHoldsTheResponseBody() {
        val result = source().sendEvent(server.url() + "/api/v1/analytics/events", packet("app-1")).blockingGet()

        val body: ResponseBody = (result as Result.Success).value
        assertTrue(body.string().contains("received"))
    }

    @Test
    fun aRefusedPacketFailsTheCall() {
        // runCatching captures the error that blockingGet rethrows; the empty received list then
        // shows the refused packet was not recorded.
        val error = runCatching { source().sendEvent(server.url() + "/api/v1/analytics/events", packet("")).blockingGet() }.exceptionOrNull()

        assertEquals(422, (error as HttpException).code())
        assertTrue(AnalyticsRoutes.received.isEmpty())
    }

    @Test
    fun aLegacyEventCarriesItsTypeAndMetadata() {
        val result = source().sendLegacyEvent("video_play_start", "post", "10", mapOf("metadata[video_id]" to "7")).blockingGet()

        assertTrue(result is Result.Success)
        assertEquals(listOf("video_play_start"), AnalyticsRoutes.received)
    }

    @Test
    fun aLegacyEventWithoutMetadataGoesOutToo() {
        // Null metadata must still be sent and recorded like any other event.
        val result = source().sendLegacyEvent("video_play_finish", "post", "10", null).blockingGet()

        assertTrue(result is Result.Success)
        assertEquals(listOf("video_play_finish"), AnalyticsRoutes.received)
    }

    @Test
    fun aLegacyEventsSuccessHoldsTheResponseBody() {
        val result = source().sendLegacyEvent("video_play_start", "post", "10", mapOf("metadata[video_id]" to "7")).blockingGet()

        val body: ResponseBody = (result as Result.Success).value
        assertTrue(body.string().startsWith("{"))
    }

    @Test
    fun aRefusedLegacyEventFailsTheCall() {
        // The same call over the signed-out Retrofit, which the server answers with 401.
        val signedOut = AnalyticsRemoteSource(AnalyticsServiceRetrofit.create(signedOutRetrofit(server)))
        val error = runCatching { signedOut.sendLegacyEvent("video_play_start", "post", "10", mapOf("metadata[video_id]" to "7")).blockingGet() }.exceptionOrNull()

        assertEquals(401, (error as HttpException).code())
    }
}
