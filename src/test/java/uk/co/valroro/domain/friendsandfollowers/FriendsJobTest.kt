/*
 * Drives friends and follows through the Screens helpers. followings() opens the fan's followed
 * members from the profile tab. newMembersProfile() sets messaging_enabled in the shared seed
 * configuration, opens the New Member profile through the search and runs the test body. It
 * removes the flag in finally so later tests see the seed unchanged. Requests from the other
 * member are sent straight over HTTP with callAs. Each test then clicks the profile buttons and
 * waits for the label that marks the next state.
 */
package uk.co.valroro.domain.friendsandfollowers

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.FragmentActivity
import launcher.AppLauncher
import launcher.Screens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import uk.co.valroro.gifting4women.R

/** Signed in as the fan: the profile tab's count opens the followed members; a member's profile (found by the search) shows how the fan stands to them and follows, sends, cancels, answers (accept, ignore) friend requests and blocks. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FriendsJobTest {

    /**
     * Clicks only once the view is shown, not just inflated; a view that never shows fails on the
     * null assertion.
     */
    private fun click(home: FragmentActivity, id: Int) = Screens.await { home.findViewById<View>(id)?.takeIf { it.isShown } }!!.performClick()

    /** The fan's profile tab, then the followings count: the pager lists whom the fan follows. */
    private fun followings(shot: String): FragmentActivity {
        val home = Screens.home("fan@example.org", "secret1", shot)
        click(home, R.id.profile)
        click(home, R.id.sideInfoFollowings)
        // Returning only once FriendsPagerFragment is on top keeps tests from reading the previous
        // screen.
        Screens.await { Screens.top(home) as? FriendsPagerFragment }!!
        return home
    }

    @Test
    fun theProfileListsTheFollowedMembers() {
        val home = followings("followings")
        val artist = Screens.shown(home, "The Artist")
        AppLauncher.screenshot(home, "followings-1-list")
        assertNotNull(artist)
    }

    /** With messaging on (the profile shows relationships then): signed in as the fan, the search's "New Member" opens that profile. */
    private fun newMembersProfile(shot: String, run: (FragmentActivity) -> Unit) {
        // The seed object is shared and changed in place, so every flag added here is removed in
        // the finally block.
        val configuration = AppLauncher.server.store.seed.getAsJsonObject("configuration")
        configuration.addProperty("messaging_enabled", true)
        try {
            val home = Screens.home("fan@example.org", "secret1", shot).also { Screens.search(it) }
            // typed again if late popular results replaced the first query's
            val member = (1..2).firstNotNullOfOrNull { home.findViewById<SearchView>(R.id.search_view)!!.setQuery("new", true); Screens.shown(home, "New Member") }
            Screens.row(member!!).performClick()
            // The profile fragment is matched by its simple class name, not by type.
            Screens.await { Screens.top(home)?.takeIf { it.javaClass.simpleName == "AccountWallFragmentV2" } }!!
            run(home)
        } finally {
            configuration.remove("messaging_enabled")
        }
    }

    private fun label(home: FragmentActivity, id: Int) = Screens.await { home.findViewById<TextView>(id)?.takeIf { it.isShown } }

    @Test
    fun aProfileFollowsAndUnfollowsItsMember() = newMembersProfile("follow") { home ->
        assertEquals(home.getString(R.string.profile_follow), label(home, R.id.label_follow_button)!!.text.toString())
        // Each click toggles the state: follow, then following, then follow again, with a wait for
        // the label each time.
        click(home, R.id.button_follow)
        assertNotNull(Screens.await { label(home, R.id.label_follow_button)?.takeIf { it.text == home.getString(R.string.profile_following) } })
        click(home, R.id.button_follow)
        assertNotNull(Screens.await { label(home, R.id.label_follow_button)?.takeIf { it.text == home.getString(R.string.profile_follow) } })
    }

    @Test
    fun aProfileSendsAndCancelsAFriendRequest() = newMembersProfile("request") { home ->
        click(home, R.id.button_add_as_friend)
        // After a request is sent, the add button is replaced by a cancel label.
        assertNotNull(label(home, R.id.label_cancel_request))
        AppLauncher.screenshot(home, "request-1-sent")
        click(home, R.id.button_cancel_request)
        // Cancelling brings back the add-as-friend label.
        assertNotNull(label(home, R.id.label_add_as_friend))
    }

    @Test
    fun aReceivedRequestIsIgnoredOrAccepted() {
        // The other member sends a request before the profile opens, so the profile opens with
        // accept and ignore buttons.
        assertEquals(200, Screens.callAs("newbie@example.org", "secret3", "POST", "/api/v1/friend_requests", """{"receiver_id":"1"}"""))
        newMembersProfile("accept") { home ->
            click(home, R.id.button_ignore_request)
            assertNotNull(label(home, R.id.label_add_as_friend))
            // A second request after the ignore lets the same profile test accept.
            assertEquals(200, Screens.callAs("newbie@example.org", "secret3", "POST", "/api/v1/friend_requests", """{"receiver_id":"1"}"""))
            home.onBackPressed()
            // Going back and reopening the profile loads the new request.
            Screens.row(Screens.shown(home, "New Member")!!).performClick()
            click(home, R.id.button_accept_request)
            // After the accept, the friend button group is what the profile shows.
            assertNotNull(Screens.await { home.findViewById<View>(R.id.profile_buttons_friend)?.takeIf { it.isShown } })
            AppLauncher.screenshot(home, "accept-1-friends")
        }
        // Deletes the friendship by its id after the block ends; the status is not checked.
        Screens.callAs("fan@example.org", "secret1", "DELETE", "/api/v1/friendships/3")
    }

    @Test
    fun aProfileBlocksItsMember() = newMembersProfile("block") { home ->
        click(home, R.id.three_dots)
        // The block button is looked up with Screens.inWindows, not through the activity's own
        // view tree.
        Screens.inWindows(R.id.btn_block)!!.performClick()
        assertNotNull(Screens.shown(home, home.getString(R.string.fm_block_user_success), visible = false))
        // After the block, the app starts an activity whose class name ends in .MainActivity.
        assertNotNull(Screens.await { shadowOf(home).nextStartedActivity?.takeIf { it.component!!.className.endsWith(".MainActivity") } })
    }

    @Test
    fun acceptingAWithdrawnRequestShowsTheCodesMessage() {
        assertEquals(200, Screens.callAs("newbie@example.org", "secret3", "POST", "/api/v1/friend_requests", """{"receiver_id":"1"}"""))
        newMembersProfile("accept-failed") { home ->
            assertNotNull(label(home, R.id.label_accept_request))
            // The sender withdraws the request before the fan answers it.
            assertEquals(200, Screens.callAs("newbie@example.org", "secret3", "DELETE", "/api/v1/friend_requests/1"))
            click(home, R.id.button_accept_request)
            // Accepting a withdrawn request shows the cancel-error message instead of making the
            // two friends.
            assertNotNull(Screens.shown(home, home.getString(R.string.fm_message_request_cancel_error_toast), visible = false))
        }
    }
}
