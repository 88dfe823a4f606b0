package uk.co.valroro.domain.groups

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.groups.horizontal.HorizontalGroupListWidget
import launcher.AppLauncher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import uk.co.valroro.gifting4women.R

/** Signed in, the home screen lists one's groups; a group's feed, its info (leave, join) and its members. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GroupsJobTest {

    private fun carousel(view: View): HorizontalGroupListWidget? = when (view) {
        is HorizontalGroupListWidget -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { carousel(view.getChildAt(it)) }
        else -> null
    }

    /** Home screen → the "Fans" group's feed. */
    private fun fans(): FragmentActivity {
        val home = AppLauncher.signedInHome("groups")
        AppLauncher.row(home, "Fans")!!.performClick()
        return home
    }

    private fun <T : View> shown(home: FragmentActivity, id: Int) = AppLauncher.waitFor { home.findViewById<T>(id)?.takeIf { it.isShown } }!!

    @Test
    fun aGroupsFeedCarriesOnesGroupsAndTheHottestLatestFilter() {
        val home = fans()
        val groups = AppLauncher.waitFor { carousel(home.window.decorView)?.takeIf { "Wall" in AppLauncher.texts(it) } }
        assertTrue(groups != null)
        val latest = shown<TextView>(home, R.id.latestButton)
        val before = latest.currentTextColor
        latest.performClick()
        assertNotEquals(before, latest.currentTextColor)
        AppLauncher.screenshot(home, "groups-2-feed")
    }

    /** Home screen → "Fans" → search → "Explore other groups" → a group that one is not in opens on its info page. */
    private fun otherGroup(name: String, email: String = "fan@example.org", password: String = "secret1"): FragmentActivity {
        val home = AppLauncher.signedInHome("groups", email, password)
        AppLauncher.row(home, "Fans")!!.performClick()
        shown<View>(home, R.id.search_indicator).performClick()
        AppLauncher.row(home, name)!!.performClick()
        assertEquals(name, shown<TextView>(home, R.id.group_info_name).text.toString())
        return home
    }

    @Test
    fun aPublicGroupIsJoinedListsItsMembersAndIsLeft() {
        val home = otherGroup("Gig Buddies")
        shown<View>(home, R.id.group_info_join).performClick()
        shown<View>(home, R.id.group_info_see_members).performClick()
        assertTrue(AppLauncher.row(home, "The Artist") != null)
        AppLauncher.screenshot(home, "groups-3-members")
        home.onBackPressed()
        shown<View>(home, R.id.group_info_leave).performClick()
        assertTrue(AppLauncher.waitFor { true.takeIf { home.findViewById<View>(R.id.group_info_name)?.isShown != true } } == true)
    }
}
