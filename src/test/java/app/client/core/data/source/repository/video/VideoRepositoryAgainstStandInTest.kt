/*
 * Builds VideoRepositoryImpl over VideoAdRepository on a signed-in Retrofit and checks the chains
 * it returns. For video 50 the server gives ad 51 and then video 50. Video 52, or a request that
 * asks for no ad, gives the video alone, and unknown video 99 fails with error code -1. The last
 * two tests run VideoPlayerViewModel over the same repository. Screen records what the view model
 * tells the view, and play polls the Robolectric main looper until start arrives or five seconds
 * pass.
 */
package app.client.core.data.source.repository.video

import android.os.Looper
import app.inject.video.VideoPlayerViewModel
import app.player.inject.ExoPlayerMovieMeta
import app.player.inject.VideoMeta
import app.resources.result.Result
import app.resources.result.valueOrNull
import app.video.ad.retrofit.VideoAdRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.server.StandInServer
import standin.signedInRetrofit
import uk.co.valroro.disciple.backend.service.video.VideoServiceRetrofit
import uk.co.valroro.disciple.core.repository.video.model.entity.AdVideo
import uk.co.valroro.disciple.core.repository.video.model.entity.UrlVideo
import uk.co.valroro.disciple.core.repository.video.model.entity.VideoChain
import uk.co.valroro.disciple.core.repository.video.model.value.VideoFormat
import uk.co.valroro.domain.video.VideoPlayerView

/** Video on demand as ApiModule wires it (VideoRepositoryImpl over VideoAdRepository) against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class VideoRepositoryAgainstStandInTest {

    private val server = StandInServer.start(0)

    @After
    fun stop() = server.stop()

    /**
     * Each call builds a fresh repository, but all of them talk to the one server of this test
     * instance.
     */
    private fun repository(): VideoRepository {
        return VideoRepositoryImpl(VideoAdRepository(VideoServiceRetrofit.create(signedInRetrofit(server))))
    }

    @Test
    fun theAdThatTheServerGivesPlaysBeforeTheVideo() {
        val chain = repository().getVideoChain(50, true).blockingGet().valueOrNull()!!.toList()

        assertEquals(listOf(51L, 50L), chain.map { it.id })
        assertTrue(chain[0] is AdVideo)
        assertEquals(server.url() + "/files/video50.m3u8", (chain[1] as UrlVideo).url)
        assertEquals(VideoFormat.RemoteHls, chain[1].videoFormat)
    }

    @Test
    fun withoutAnAdOrWithoutAskingForOneTheVideoPlaysAlone() {
        val videos = repository()

        assertEquals(listOf(52L), videos.getVideoChain(52, true).blockingGet().valueOrNull()!!.map { it.id })
        // Video 50 came with ad 51 in the chain of the first test, but getVideo with false returns
        // it alone.
        assertEquals(listOf(50L), videos.getVideo(50, false).blockingGet().valueOrNull()!!.map { it.id })
    }

    @Test
    fun aVideoTheServerDoesNotKnowFailsTheChain() {
        val result = repository().getVideoChain(99, true).blockingGet()

        assertTrue(result is Result.Failure)
        assertEquals(-1, (result as Result.Failure).error.errorCode)
    }

    /** The player screen as the view model sees it: what it was told to show. */
    private class Screen : VideoPlayerView {
        /**
         * buffering records that showBuffering ran, and started stays null until start is called,
         * which is the condition play waits on.
         */
        var buffering = false
        var started: List<Long>? = null
        override fun start(videos: VideoChain) { started = videos.map { it.id } }
        override fun showBuffering() { buffering = true }
        override fun onWindowFocusChanged(hasFocus: Boolean) {}
    }

    private fun play(meta: ExoPlayerMovieMeta): Screen {
        val screen = Screen()
        val viewModel = VideoPlayerViewModel(repository())
        viewModel.setVideoPlayerView(screen)
        viewModel.setMeta(meta)
        viewModel.play()
        // Each pass idles the main looper so that posted callbacks run, then sleeps 20 ms so
        // background work can go on. After 5000 ms the screen is returned either way, so a chain
        // that never comes leaves started null.
        val until = System.currentTimeMillis() + 5000
        while (screen.started == null && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return screen
    }

    @Test
    fun thePlayerScreenStartsWithTheAdThenTheVideo() {
        val screen = play(ExoPlayerMovieMeta(true, 10, VideoMeta(50, null)))

        assertTrue(screen.buffering)
        assertEquals(listOf(51L, 50L), screen.started)
    }

    @Test
    fun aVideoThatCannotBeFetchedLeavesTheScreenBuffering() {
        // Video 99 fails in the repository, so the loop in play runs its full five seconds and
        // start is never reached.
        val screen = play(ExoPlayerMovieMeta(true, 10, VideoMeta(99, null)))

        assertTrue(screen.buffering)
        assertEquals(null, screen.started)
    }
}
