/*
 * Drives the music section end to end under Robolectric. Each test signs in through the launcher
 * and walks from the menu to the albums tab to the album page by finding rows by their text.
 * firstAlbum is the shared path to the album's track list. openTrack builds on it: it taps a
 * track, takes the player intent that the tap started, and registers a service that was built by
 * hand for binding. Because of that registration, each player screen has to be built after
 * openTrack has returned. Media durations come from the ShadowMediaPlayer provider that openTrack
 * sets.
 */
package uk.co.valroro.domain.music

import android.app.Activity
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import org.robolectric.RuntimeEnvironment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import launcher.AppLauncher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaPlayer
import uk.co.valroro.domain.music.player.MusicPlayerActivity
import uk.co.valroro.domain.music.player.service.MediaPlayerService3
import uk.co.valroro.gifting4women.R
import java.time.Duration

/** Signed in, the menu's "Music" section lists the albums (a row shows its release month; the title shows on its page); an album lists its tracks; a track plays in the player. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MusicJobTest {

    /**
     * Wraps the launcher's lookup so that a missing row fails the test at once with a
     * NullPointerException instead of passing null on.
     */
    private fun row(activity: Activity, text: String) = AppLauncher.row(activity, text)!!

    /** Home screen → menu tab → "Music" → the "Albums" tab → the album of March 2020: its tracks. */
    private fun firstAlbum(): FragmentActivity {
        val home = AppLauncher.signedInHome("music")
        home.findViewById<BottomNavigationView>(R.id.bottom_nav_view)!!.selectedItemId = R.id.menu
        row(home, "Music").performClick()
        // Tab index 1 is the "Albums" tab. waitFor retries until the pager's tab strip has that
        // tab, and the !! fails the test if it never appears.
        AppLauncher.waitFor { home.findViewById<TabLayout>(R.id.pager_title_strip)?.getTabAt(1) }!!.select()
        row(home, "Mar 2020").performClick()
        // Looked up only to wait: the album page counts as loaded once its "Opening" track row is
        // found.
        row(home, "Opening")
        return home
    }

    @Test
    fun theMusicSectionListsTheAlbumsAndAnAlbumItsTracks() {
        val home = firstAlbum()
        AppLauncher.screenshot(home, "music-2-tracks")
        assertEquals("First Album", home.findViewById<TextView>(R.id.album_name)!!.text.toString())
        // the album's length in minutes: its tracks are 185 and 240 seconds long
        assertEquals("7 minutes", home.findViewById<TextView>(R.id.album_duration)!!.text.toString())
        assertTrue("Opening" in AppLauncher.texts(row(home, "Opening")))
    }

    @Test
    fun aTrackPlaysInThePlayerWithItsNotificationAndControls() {
        val (intent, service) = openTrack()
        val app = RuntimeEnvironment.getApplication()
        val player = Robolectric.buildActivity(MusicPlayerActivity::class.java, intent).setup().get()
        // Robolectric only records a request to start a service, so the next started service must
        // name the component that the player asked for during setup.
        assertEquals(MediaPlayerService3::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        val title = player.findViewById<TextView>(R.id.track_title)!!
        // The title may be set after setup returns, so it is polled until it reads the tapped
        // track.
        assertEquals("Opening", AppLauncher.waitFor { title.text.toString().takeIf { it == "Opening" } })
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // The player's notification, looked up under the id 650 that the test expects, carries the
        // same track title as the screen.
        assertEquals("Opening", shadowOf(notifications.getNotification(650)).contentTitle)

        // Runs five seconds of queued main-thread work, so the play/pause tap below acts on a
        // player that has been left running.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        player.findViewById<View>(R.id.music_playpause)!!.performClick()
        // The service handed to the bind is the same object held here, so its state shows the
        // tap's effect directly.
        assertFalse(service.isPlaying())
        player.findViewById<View>(R.id.music_ffwd)!!.performClick()
        // Fast-forward moves to the next track, and both the screen title and the notification
        // must follow it.
        assertEquals("Closing", AppLauncher.waitFor { title.text.toString().takeIf { it == "Closing" } })
        assertEquals("Closing", shadowOf(notifications.getNotification(650)).contentTitle)
        player.findViewById<View>(R.id.music_rewind)!!.performClick()
        assertEquals("Opening", AppLauncher.waitFor { title.text.toString().takeIf { it == "Opening" } })
        AppLauncher.screenshot(player, "music-3-player")
    }

    @Test
    fun closingThePlayerUnbindsItsService() {
        val intent = openTrack().first
        val app = RuntimeEnvironment.getApplication()
        // Copied before the player exists, so the set difference below holds only the connections
        // that the player opened.
        val before = shadowOf(app).boundServiceConnections.toList()
        val player = Robolectric.buildActivity(MusicPlayerActivity::class.java, intent).setup()
        val bound = shadowOf(app).boundServiceConnections - before
        // Exactly one connection is allowed; a second bind from the same screen would show up here
        // as 2.
        assertEquals(1, bound.size)
        // Drives the full teardown in order. After destroy, none of the player's connections may
        // remain bound.
        player.pause().stop().destroy()
        assertFalse(shadowOf(app).boundServiceConnections.any { it in bound })
    }

    @Test
    fun aRecreatedPlayerStillControlsTheService() {
        val player = Robolectric.buildActivity(MusicPlayerActivity::class.java, openTrack().first).setup()
        // A local function, so each call reads from player.get(), which after recreate is the new
        // activity rather than the one captured before.
        fun title() = player.get().findViewById<TextView>(R.id.track_title)!!.text.toString()
        AppLauncher.waitFor { title().takeIf { it == "Opening" } }
        // a rotation: the screen is made again over the view model that holds the service
        player.recreate()
        // The tap goes to the recreated screen, and a title change proves it still reaches the
        // same service.
        player.get().findViewById<View>(R.id.music_ffwd)!!.performClick()
        assertEquals("Closing", AppLauncher.waitFor { title().takeIf { it == "Closing" } })
    }

    /** Taps the first album's "Opening"; returns the player's intent and the service that its bind gets. */
    private fun openTrack(): Pair<Intent, MediaPlayerService3> {
        // Every media item reports 185000 ms, which is the first track's 185 seconds, with no
        // preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(185000, 0) }
        val home = firstAlbum()
        row(home, "Opening").performClick()
        // The track tap starts the player through an intent. Robolectric records that intent
        // instead of launching it, so it is taken here and the caller builds the activity.
        val intent = shadowOf(home).nextStartedActivity
        // The host's part: Robolectric runs no service by itself, so the service is created and handed to the screen's bind.
        val app = RuntimeEnvironment.getApplication()
        val service = Robolectric.buildService(MediaPlayerService3::class.java).create().get()
        // Any later bind to this component receives this service's binder, so the player and the
        // test share one service instance.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, MediaPlayerService3::class.java), service.onBind(null))
        return intent to service
    }
}
