/*
 * Drives the music service under Robolectric the way the player screen, the notification actions
 * and the media buttons do, and checks the state that a PlayerViewModel bound to it reports. JUnit
 * makes a fresh instance for each test, so start() gives every test a new service and view model:
 * it registers fake media, sets the first track as the source and binds. Every command goes
 * through onStartCommand and is followed by idle().
 */
package v.a.a.i.a0.playback

import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import uk.co.valroro.disciple.core.kernel.model.value.PostImage
import uk.co.valroro.disciple.core.repository.music.model.entity.MusicAlbum
import uk.co.valroro.disciple.core.repository.music.model.entity.MusicAlbumTrack
import uk.co.valroro.domain.music.player.service.MediaPlayerService3

/** The player screen's view model bound to the music service, driven as the screen, the notification and media buttons drive it. */
@RunWith(RobolectricTestRunner::class)
class MusicPlaybackTest {

    private val album = MusicAlbum("20", "First Album", "Album", null, null, false)
    private val tracks = listOf(track("21", "Opening"), track("22", "Closing"))

    /**
     * The id becomes the PostImage's numeric id and also names the file in its URL, so it must
     * parse as a Long or toLong throws.
     */
    private fun track(id: String, title: String) = MusicAlbum(id, title, "Track",
            PostImage(id.toLong(), false, null, "https://media.example.org/$id.mp3", 185, null, null, null, null, null, false), null, false)

    private lateinit var service: MediaPlayerService3
    private val viewModel = PlayerViewModel()

    @Before
    fun start() {
        // ShadowMediaPlayer plays only data sources registered beforehand; each track's file URL
        // gets a 185000 ms duration and no preparation delay.
        tracks.forEach { ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(it.getFileUrl()), ShadowMediaPlayer.MediaInfo(185000, 0)) }
        service = Robolectric.buildService(MediaPlayerService3::class.java).create().get()
        viewModel.setPlaybackSource(album, MusicAlbumTrack(album, tracks, 0), false, false)
        viewModel.bind(service, service.statusSubject)
        idle()
    }

    /** Lets the state reach the view model (the view model subscribes on an io thread and observes on the main one). */
    private fun idle() = repeat(20) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }

    private fun send(action: String) {
        service.onStartCommand(Intent(action), 0, 1)
        idle()
    }

    private fun press(keyCode: Int) {
        // Only a key-down event is sent; the assertions below show that the service acts on it
        // without a matching key-up.
        service.onStartCommand(Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, KeyEvent(KeyEvent.ACTION_DOWN, keyCode)), 0, 1)
        idle()
    }

    @Test
    fun bindingPlaysTheChosenTrackAndTheStateShowsIt() {
        val state = viewModel.state.value!!
        assertEquals("Opening", state.trackTitle)
        assertEquals("First Album", state.albumTitle)
        assertTrue(state.isPlaying)
        assertEquals(185000, state.durationSeconds)
    }

    @Test
    fun theNotificationsActionsPauseResumeAndSkip() {
        send(MediaPlayerService3.playPauseAction)
        assertFalse(viewModel.state.value!!.isPlaying)
        send(MediaPlayerService3.playPauseAction)
        assertTrue(viewModel.state.value!!.isPlaying)

        send(MediaPlayerService3.nextAction)
        assertEquals("Closing", viewModel.state.value!!.trackTitle)
        send(MediaPlayerService3.previousAction)
        assertEquals("Opening", viewModel.state.value!!.trackTitle)
    }

    @Test
    fun mediaButtonsReachThePlayer() {
        press(KeyEvent.KEYCODE_MEDIA_PAUSE)
        assertFalse(viewModel.state.value!!.isPlaying)
        press(KeyEvent.KEYCODE_MEDIA_PLAY)
        assertTrue(viewModel.state.value!!.isPlaying)
        press(KeyEvent.KEYCODE_MEDIA_NEXT)
        assertEquals("Closing", viewModel.state.value!!.trackTitle)
    }

    @Test
    fun seekingMovesThePlaybackAndPreviousThenRestartsTheTrack() {
        // 60000 ms puts playback one minute into the 185000 ms track.
        service.dragSeek(60000)
        idle()
        assertEquals(60000L, viewModel.state.value!!.elapsedMillis)

        // The first track is the current one, so its title alone cannot show a restart; the
        // elapsed time falling from 60000 to 0 does.
        send(MediaPlayerService3.previousAction)
        assertEquals("Opening", viewModel.state.value!!.trackTitle)
        assertEquals(0L, viewModel.state.value!!.elapsedMillis)
    }

    @Test
    fun bindingAgainToTheTrackThatPlaysDoesNotRestartIt() {
        service.dragSeek(60000)
        idle()

        // A second view model with the same album and index, bound while that track plays at 60000
        // ms; elapsed staying at 60000 shows the bind did not reload it.
        val again = PlayerViewModel()
        again.setPlaybackSource(album, MusicAlbumTrack(album, tracks, 0), false, false)
        again.bind(service, service.statusSubject)
        idle()

        assertEquals(60000L, again.state.value!!.elapsedMillis)
    }
}
