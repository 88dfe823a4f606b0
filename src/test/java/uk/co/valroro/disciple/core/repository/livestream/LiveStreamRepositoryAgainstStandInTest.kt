/*
 * Runs LiveStreamRepositoryImpl2 against a StandInServer on a free port. Only the remote source
 * makes real HTTP calls; the other four collaborators are proxies that throw on any call. The test
 * creates a stream and checks that its source URL is empty. It then takes the stream live with a
 * broadcast id and checks that the source now carries the view application id and an address
 * ending in that id.
 */
package uk.co.valroro.disciple.core.repository.livestream

import app.resources.result.Result
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import standin.server.StandInServer
import standin.signedInRetrofit
import uk.co.valroro.disciple.backend.service.livestream.LiveStreamServiceRetrofit
import v.a.a.h.d.b.livestream.LiveStreamRemoteSource

class LiveStreamRepositoryAgainstStandInTest {

    /**
     * Port 0 lets the server take any free port, and stop() after each test releases it.
     */
    private val server = StandInServer.start(0)

    @After
    fun stop() = server.stop()

    /** The collaborators that creating, going live and fetching the source never touch. */
    private inline fun <reified T> unused(): T = java.lang.reflect.Proxy.newProxyInstance(
            T::class.java.classLoader, arrayOf(T::class.java)) { _, m, _ -> throw AssertionError(m.name) } as T

    @Test
    fun aCreatedStreamHasNoSourceUntilItGoesLiveWithItsBroadcast() {
        val repo = LiveStreamRepositoryImpl2(LiveStreamRemoteSource(LiveStreamServiceRetrofit.create(signedInRetrofit(server))),
                unused(), unused(), unused(), unused())

        val created = (repo.createLiveStream(null).blockingGet() as Result.Success).value
        assertEquals("standin-broadcast-app", created.applicationId)
        val before = (repo.fetchLiveStreamSourceUrl(created.streamId.toString()).blockingGet() as Result.Success).value
        // Before the stream goes live, fetching the source still succeeds, with an empty string as
        // the URL.
        assertEquals("", before.streamUrl)

        assertEquals(Result.Success<Any, Boolean>(true), repo.streamGoLive(created.streamId, true, "b-42").blockingGet())
        val live = (repo.fetchLiveStreamSourceUrl(created.streamId.toString()).blockingGet() as Result.Success).value
        // Both values are compared as one pair, so one failure message shows the application id
        // and the address together.
        assertEquals("standin-view-app" to "https://broadcast.standin.invalid/b-42", live.applicationId to live.streamUrl)
    }
}
