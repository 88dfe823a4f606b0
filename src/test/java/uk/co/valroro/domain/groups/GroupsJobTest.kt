/*
 * Walks the group screens of the signed-in app under Robolectric. Each test starts a home activity
 * for a seeded account and reaches a group's feed, info page, member list, membership requests or
 * member search by clicking rows found by their text. Private helpers search the view tree:
 * carousel and lists recurse depth-first through ViewGroups, scrolledTo scrolls the shown lists
 * until a row appears, and shown waits for a view to be visible. The admin test first files
 * requests through Screens.callAs as other accounts, so they already exist when the admin's screen
 * loads.
 */
package uk.co.valroro.domain.groups

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.groups.horizontal.HorizontalGroupListWidget
import launcher.AppLauncher
import launcher.Screens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import uk.co.valroro.domain.wall.WallFragmentV2
import uk.co.valroro.gifting4women.R

/** Signed in, the home screen lists one's groups; a group's feed, its info (leave, join, a request) and its members; an admin answers requests; members are searched. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GroupsJobTest {

    /**
     * Depth-first: a view is checked before its children, and the first HorizontalGroupListWidget
     * found is returned, or null when the tree has none.
     */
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

    /**
     * Polls until the view exists and is shown; the !! turns a wait that gives null into a failure
     * at this call.
     */
    private fun <T : View> shown(home: FragmentActivity, id: Int) = AppLauncher.waitFor { home.findViewById<T>(id)?.takeIf { it.isShown } }!!

    @Test
    fun aGroupsFeedCarriesOnesGroupsAndTheHottestLatestFilter() {
        val home = fans()
        // The wait goes on until a carousel in the window holds the text Wall.
        val groups = AppLauncher.waitFor { carousel(home.window.decorView)?.takeIf { "Wall" in AppLauncher.texts(it) } }
        assertTrue(groups != null)
        val latest = shown<TextView>(home, R.id.latestButton)
        val before = latest.currentTextColor
        latest.performClick()
        // The button's text colour marks its state, so a changed colour shows that the click
        // switched the filter.
        assertNotEquals(before, latest.currentTextColor)
        AppLauncher.screenshot(home, "groups-2-feed")
    }

    @Test
    fun aClosedGroupsFeedNoLongerTakesTheGroupsListOrItsPosts() {
        val home = fans()
        val host = home.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
        // Waits until the wall's model has both its group list state and feed items, so the nulls
        // set below mark a real change.
        val feed = AppLauncher.waitFor { (host.childFragmentManager.fragments.lastOrNull() as? WallFragmentV2)?.viewModel?.takeIf { it.groupNotifications.state.value != null && it.feedPresenter.getCurrentItems().isNotEmpty() } }!!
        val groups = feed.groupNotifications
        home.onBackPressed()
        // Back must remove the wall fragment from the host before the model is reloaded.
        assertNotNull(AppLauncher.waitFor { true.takeIf { host.childFragmentManager.fragments.none { it is WallFragmentV2 } } })
        // Both values are cleared before the reload; if the closed feed still took results, either
        // one would become non-null again.
        groups.state.value = null
        feed.feedPresenter.feedItems.value = null
        feed.loadGroup()
        // the groups list and the posts are loaded again; the closed feed's carousel and list get none of them
        AppLauncher.waitFor(40) { null }
        // The block above always yields null, so that wait only lets time pass for the reload
        // before these checks.
        assertNull(groups.state.value)
        assertNull(feed.feedPresenter.feedItems.value)
    }

    /**
     * Collects every RecyclerView in the tree depth-first, nested ones included.
     */
    private fun lists(view: View): List<RecyclerView> = when (view) {
        is RecyclerView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { lists(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The row that shows [text] in a list on the screen, scrolled down to (the list may be longer than the screen). */
    private fun scrolledTo(home: FragmentActivity, text: String): View? = AppLauncher.waitFor {
        // Each try checks the laid-out children of the shown lists; a list without the row scrolls
        // by half its height and yields null, so waitFor tries again, for example 400 pixels per
        // try for an 800-pixel list.
        lists(home.window.decorView).filter { it.isShown }.firstNotNullOfOrNull { list ->
            (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { text in AppLauncher.texts(it) } ?: null.also { list.scrollBy(0, list.height / 2) }
        }
    }

    /** Home screen → one's group [from] → search → "Explore other groups" → a group that one is not in opens on its info page. */
    private fun otherGroup(name: String, email: String = "fan@example.org", password: String = "secret1", from: String = "Fans"): FragmentActivity {
        // Signs in as the given account; the defaults are one seeded member, and the private group
        // test passes its own.
        val home = AppLauncher.signedInHome("groups", email, password)
        AppLauncher.row(home, from)!!.performClick()
        shown<View>(home, R.id.search_indicator).performClick()
        scrolledTo(home, name)!!.performClick()
        // Fails unless the click opened this group's own info page.
        assertEquals(name, shown<TextView>(home, R.id.group_info_name).text.toString())
        return home
    }

    @Test
    fun aPublicGroupIsJoinedListsItsMembersAndIsLeft() {
        val home = otherGroup("Gig Buddies")
        // Joining is not checked here; the members button and the leave button that must appear
        // afterwards depend on it.
        shown<View>(home, R.id.group_info_join).performClick()
        shown<View>(home, R.id.group_info_see_members).performClick()
        assertTrue(AppLauncher.row(home, "The Artist") != null)
        AppLauncher.screenshot(home, "groups-3-members")
        home.onBackPressed()
        shown<View>(home, R.id.group_info_leave).performClick()
        // Leaving is confirmed by the info page's name no longer being shown.
        assertTrue(AppLauncher.waitFor { true.takeIf { home.findViewById<View>(R.id.group_info_name)?.isShown != true } } == true)
    }

    // The S16 accounts and groups of seed.json are this class's own: no other test touches them.

    @Test
    fun aPrivateGroupTakesAMembershipRequest() {
        val home = otherGroup("S16 Quiet Room", "s16asker@example.org", "secret162", from = "S16 Porch")
        shown<View>(home, R.id.group_info_join).performClick()
        // No click here: shown waits for the cancel-request button, and that wait is the check
        // that the join became a request.
        shown<View>(home, R.id.group_info_cancel_request)
        AppLauncher.screenshot(home, "groups-4-requested")
    }

    @Test
    fun aPrivateGroupsAdminAcceptsOneRequestAndDeclinesAnother() {
        // two members ask to join, each from their own app
        assertEquals(200, Screens.callAs("s16welcomed@example.org", "secret163", "POST", "/api/v2/groups/163/membership", "{}"))
        // Both requests go to the same group through the API before the admin signs in, so the
        // admin's screen lists them when it loads.
        assertEquals(200, Screens.callAs("s16turned@example.org", "secret164", "POST", "/api/v2/groups/163/membership", "{}"))
        val admin = AppLauncher.signedInHome("groups-admin", "s16keeper@example.org", "secret161")
        AppLauncher.row(admin, "S16 Lantern Club")!!.performClick()
        val requests = shown<View>(admin, R.id.go_to_membership_requests)
        // The label must equal the formatted string for two requests, one for each call above.
        assertEquals(admin.getString(R.string.membership_requests_message, 2), admin.findViewById<TextView>(R.id.requests_label_v2)!!.text.toString())
        requests.performClick()
        AppLauncher.row(admin, "S16 Welcomed")!!.findViewById<View>(R.id.btn_accept)!!.performClick()
        // accepted: listed among the group's members, without the request's buttons
        assertNotNull(AppLauncher.waitFor { AppLauncher.row(admin, "S16 Welcomed")?.takeIf { it.findViewById<View>(R.id.approveLayout)?.isShown != true } })
        AppLauncher.screenshot(admin, "groups-5-accepted")
        // Declining removes the row from the screen entirely, unlike accepting, which keeps the
        // row as a member.
        AppLauncher.row(admin, "S16 Turned Away")!!.findViewById<View>(R.id.btn_cancel)!!.performClick()
        assertNotNull(AppLauncher.waitFor { true.takeIf { "S16 Turned Away" !in AppLauncher.texts(admin.window.decorView) } })
        // The accepted member must still be listed after the decline.
        assertTrue("S16 Welcomed" in AppLauncher.texts(admin.window.decorView))
        AppLauncher.screenshot(admin, "groups-6-declined")
    }

    @Test
    fun aGroupsSearchFindsMembersAndSeesAllOfThemToSearchFurther() {
        val home = AppLauncher.signedInHome("groups-members-search", "s16keeper@example.org", "secret161")
        AppLauncher.row(home, "S16 Porch")!!.performClick()
        shown<View>(home, R.id.search_indicator).performClick()
        // the popular results come first; a query typed before they arrive would be replaced by them
        Screens.shown(home, home.getString(R.string.search_popular_hashtags))
        home.findViewById<SearchView>(R.id.search_view)!!.setQuery("s16", true)
        // The members section's header is found among the siblings of the first member result, as
        // the row in the same list whose see-all button is shown and whose texts include the
        // members label.
        val header = Screens.row(Screens.shown(home, "S16 Asker")!!).let { row ->
            AppLauncher.waitFor { (row.parent as ViewGroup).let { list -> (0 until list.childCount).map { list.getChildAt(it) } }
                .firstOrNull { it.findViewById<View>(R.id.btnSeeAll)?.isShown == true && home.getString(R.string.search_members) in AppLauncher.texts(it) } }!!
        }
        header.findViewById<View>(R.id.btnSeeAll)!!.performClick()
        // The members search screen is recognised by its class name.
        assertNotNull(AppLauncher.waitFor { Screens.top(home)?.takeIf { it.javaClass.simpleName == "SearchMembersFragment" } })
        assertNotNull(Screens.shown(home, "S16 Welcomed"))
        // A narrower query must show the matching member and drop the earlier one, which shows the
        // search runs on this screen.
        home.findViewById<SearchView>(R.id.search_view)!!.setQuery("turned", true)
        assertNotNull(AppLauncher.waitFor { true.takeIf { "S16 Turned Away" in AppLauncher.texts(home.window.decorView) && "S16 Asker" !in AppLauncher.texts(home.window.decorView) } })
        AppLauncher.screenshot(home, "groups-7-members-search")
    }
}
