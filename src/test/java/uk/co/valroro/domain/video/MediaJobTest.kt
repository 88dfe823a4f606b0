/*
 * Drives media from a signed-in home through its viewer and player screens. strip signs in, opens
 * the Fans wall, finds a post by its text and returns its media pager, setting the home field that
 * top reads; strip, or signedInHome in the archive test, must therefore run before top is used.
 * The video tests wait for the player fragment inside VideoPlayerFragment2, then either hand it a
 * surface and idle the main looper until the video ends, or wait for the error text. Served file
 * names are checked through MediaRoutes.
 */
package uk.co.valroro.domain.video

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import launcher.AppLauncher
import launcher.Screens
import android.graphics.SurfaceTexture
import android.os.Looper
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import app.ui.fragment.SingleImageFragment
import launcher.SignedInHome
import standin.server.MediaRoutes
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import uk.co.valroro.domain.image.ImageViewActivity
import uk.co.valroro.domain.wall.WallFragmentV2
import uk.co.valroro.gifting4women.R

/** Signed in, a wall post's media strip: its images open in the image viewer, its video plays in the player screen (after the ad that the server gives); an archive folder's image opens in the media viewer. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MediaJobTest {

    /**
     * Set by strip or by the archive test before top is called, and lateinit throws if it is read
     * earlier.
     */
    private lateinit var home: FragmentActivity

    /**
     * The last child fragment of the nav host is the screen on top, or null if there is none.
     */
    private fun top(): Fragment? = home.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.fragments.lastOrNull()

    /** Home screen → the "Fans" group's wall → the post that says [content]: its media strip's pager, once it has pages. */
    private fun strip(content: String): ViewPager {
        home = AppLauncher.signedInHome("media")
        AppLauncher.row(home, "Fans")!!.performClick()
        val list = AppLauncher.waitFor { (top() as? WallFragmentV2)?.view?.findViewById<RecyclerView>(R.id.wall_list_view_recycler) }!!
        val post = Screens.post(list, content)
        // Waits until the pager has laid out at least one page, so that its first child can be
        // clicked.
        return AppLauncher.waitFor { post.findViewById<ViewPager>(R.id.image_list_pager)?.takeIf { it.childCount > 0 } }!!
    }

    @Test
    fun aPostsImagesOpenInTheImageViewer() {
        val pager = strip("S14 two photos")
        AppLauncher.screenshot(home, "media-1-post")
        assertEquals(2, pager.adapter!!.count)
        // The counter sits beside the pager in the same parent and reads position over total, here
        // 1/2 for the first of two images.
        assertEquals("1/2", (pager.parent as View).findViewById<TextView>(R.id.image_list_counter)!!.text.toString())
        pager.getChildAt(0).findViewById<View>(R.id.widget_media_image)!!.performClick()
        // follow gives the activity the tap started, and the cast fails if any other screen
        // opened.
        val viewer = AppLauncher.follow(home) as ImageViewActivity
        val pages = viewer.findViewById<ViewPager>(R.id.image_pager)!!
        assertEquals(2, pages.adapter!!.count)
        // The viewer opens on the tapped image, which is the first.
        assertEquals(0, pages.currentItem)
    }

    @Test
    fun aPostsVideoPlaysAfterTheAdThatTheServerGives() {
        strip("S14 video with ad").getChildAt(0).findViewById<View>(R.id.widget_media_image)!!.performClick()
        // Waits until the inner player fragment has created its view.
        val player = AppLauncher.waitFor { (top() as? VideoPlayerFragment2)?.playerFragment?.takeIf { it.view != null } }!!
        // the post behind the options has loaded (on a phone, long before a real ad has played out; these files end at once, and the options show only for a post loaded by then)
        assertNotNull(Screens.await { player.viewModel.post })
        // The host's part: the screen's compositor hands the video view its surface as it first shows.
        val surface = SurfaceTexture(0)
        player.textureView!!.setSurfaceTexture(surface)
        // The listener is called by hand once the texture is set, reporting the surface as
        // available at 320 by 180.
        player.textureView!!.surfaceTextureListener!!.onSurfaceTextureAvailable(surface, 320, 180)
        // played to its end (the player's clock runs as the screen's time passes), the video leaves the post's options on the screen
        assertNotNull(Screens.await { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); player.postVideoOptionsLayout.takeIf { it.isShown } })
        AppLauncher.screenshot(home, "media-2-video-ended")
        // the stand-in served the ad's file, then the video's
        assertEquals(listOf("s14-ad.mp4", "s14-video.mp4"), MediaRoutes.videosServed.filter { it.startsWith("s14-") }.distinct())
    }

    @Test
    fun aVideoOfAKindThePlayerCannotOpenShowsTheCodesMessage() {
        strip("S14 clip of another kind").getChildAt(0).findViewById<View>(R.id.widget_media_image)!!.performClick()
        val player = AppLauncher.waitFor { (top() as? VideoPlayerFragment2)?.playerFragment?.takeIf { it.view != null } }!!
        val message = home.getString(R.string.error_video_player_failed)
        // The wait yields the text only once the info view is shown and reads the error message.
        assertEquals(message, AppLauncher.waitFor { player.mediaPlayerInfo.takeIf { it.isShown }?.text?.toString()?.takeIf { it == message } })
    }

    @Test
    fun anArchiveFoldersImageOpensInTheMediaViewerBesideItsVideo() {
        home = AppLauncher.signedInHome("media-archive")
        // Opens the Tour media section from the signed-in home.
        SignedInHome.openSection(home, "Tour media")
        AppLauncher.row(home, "Crowd shot")!!.performClick()
        val viewer = AppLauncher.follow(home) as MediaViewActivity2
        // the folder's image and video are its pages (its sound, document and article are not); it opens on the image
        val pager = AppLauncher.waitFor { viewer.viewPager.takeIf { (it.adapter?.count ?: 0) > 0 && it.childCount > 0 } }!!
        AppLauncher.screenshot(viewer, "media-3-archive-viewer")
        assertEquals(2, pager.adapter!!.count)
        assertEquals(0, pager.currentItem)
        // A resumed SingleImageFragment shows that the image page is the one in front.
        assertTrue(viewer.supportFragmentManager.fragments.any { it is SingleImageFragment && it.isResumed })
    }
}
