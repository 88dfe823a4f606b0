/*
 * Signs in with the "wall" seed, taps the home screen's Wall group, and checks that the wall
 * fragment's list comes to show the welcome post, saving a screenshot along the way.
 */
package uk.co.valroro.domain.wall

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import launcher.AppLauncher
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import uk.co.valroro.gifting4women.R

/** Signed in, the home screen's "Wall" group opens its wall, which lists the wall's posts. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WallTest {

    @Test
    fun theWallGroupShowsItsPosts() {
        val home = AppLauncher.signedInHome("wall")
        val groups = home.findViewById<RecyclerView>(R.id.groupsRecyclerView)!!
        // Rows are the groups list's direct children, and the first whose texts contain "Wall" is
        // tapped. If none shows up, waitFor gives null and the !! below fails.
        val wallItem = AppLauncher.waitFor { (0 until groups.childCount).map { groups.getChildAt(it) }.firstOrNull { "Wall" in AppLauncher.texts(it) } }
        wallItem!!.performClick()
        val host = home.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
        // Navigation is asynchronous, so the wall is awaited as the nav host's last child
        // fragment.
        val wall = AppLauncher.waitFor { host.childFragmentManager.fragments.lastOrNull() as? WallFragmentV2 }!!
        // Each poll either returns the list's texts once one contains the welcome text, or scrolls
        // 200 pixels and returns null so the next poll looks further down.
        val shown = AppLauncher.waitFor { wall.view?.findViewById<RecyclerView>(R.id.wall_list_view_recycler)?.let { list -> AppLauncher.texts(list).takeIf { t -> t.any { "Welcome to the club!" in it } } ?: null.also { list.scrollBy(0, 200) } } }
        AppLauncher.screenshot(home, "wall-2-WallFragmentV2")
        // shown is null only when the welcome text never appeared.
        assertTrue(shown != null)
    }
}
