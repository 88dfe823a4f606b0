/*
 * Drives the signed-in app under Robolectric against the in-process server's "s9" seed, one test
 * per wall job. Each test starts the app through openWall or its own start, finds a seeded post by
 * its text, acts on its views, then polls with AppLauncher.waitFor until the screen or the adapter
 * shows the expected state. Every start sets the shared home field, which top and onScreen read,
 * so those helpers work only after a start. Tests that add to the seed's configuration do so
 * before the app starts and take those additions out again in finally blocks.
 */
package uk.co.valroro.domain.wall

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import uk.co.valroro.domain.wall.account.AccountWallFragmentV2
import uk.co.valroro.domain.wall.addpost.PostOnWallFragment
import uk.co.valroro.domain.wall.immersive.WallPagerImmersiveFragment
import androidx.viewpager.widget.ViewPager
import app.groups.horizontal.item.GroupItemWidget
import androidx.recyclerview.widget.RecyclerView
import app.di.FacebookEventLogger
import app.resources.result.Result
import app.feed.post.digest.DigestEmailView
import app.wall.feed.FeedAdapter
import app.wall.feed.FeedItem
import launcher.AppLauncher
import launcher.Screens
import launcher.SignedInHome
import uk.co.valroro.fragment.MenuFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import uk.co.valroro.dialog.DiscipleDialogFragment
import uk.co.valroro.gifting4women.R

/** The wall's jobs from the start, signed in: paging, post actions, polls and a post's detail, on the seed's "S9" posts. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WallJobsTest {

    /**
     * Set by openWall or a test's own start; as a lateinit, reading it through top or onScreen
     * before any start throws.
     */
    private lateinit var home: FragmentActivity

    /**
     * The nav host's last child fragment is taken as the screen on top; the nav host lookup is
     * forced with !!, while an empty child list gives null.
     */
    private fun top(): Fragment? = home.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.fragments.lastOrNull()
    /**
     * Polls the whole window's shown texts for one containing text as a substring; callers check
     * the result with assertNotNull.
     */
    private fun onScreen(text: String) = AppLauncher.waitFor { Screens.shownTexts(home.window.decorView).firstOrNull { text in it } }

    /** Signs in (the fan by default), starts the app and opens the home screen's [group]. */
    private fun openWall(group: String = "Fans", email: String = "fan@example.org", password: String = "secret1"): RecyclerView {
        // Each call starts a fresh signed-in home on the s9 seed and replaces home, so a test
        // calls this once, before the other helpers.
        home = AppLauncher.signedInHome("s9", email, password)
        val groups = home.findViewById<RecyclerView>(R.id.groupsRecyclerView)!!
        // Only direct children of the groups list count as rows, so a nested view holding the
        // group's name is never the one clicked; waitFor retries while the list is still loading.
        AppLauncher.waitFor { Screens.views(groups).firstOrNull { it.parent == groups && group in Screens.shownTexts(it) } }!!.performClick()
        // The cast gives null until the top fragment is a WallFragmentV2, so waitFor keeps polling
        // through the navigation.
        val wall = AppLauncher.waitFor { top() as? WallFragmentV2 }!!
        // Tests find posts in this list with Screens.post by their seeded text.
        return wall.requireView().findViewById(R.id.wall_list_view_recycler)!!
    }

    /** Opens a post's three-dot menu and picks the item titled [title] from its popup. */
    private fun menu(post: View, title: String) {
        // The popup's items are matched by title text through Screens.pick, so renaming a menu
        // item breaks the menu tests.
        post.findViewById<View>(R.id.wall_three_dots_menu)!!.performClick()
        Screens.pick(title)
    }

    @Test
    fun theProfileTabShowsTheMembersOwnWall() {
        openWall()
        home.findViewById<BottomNavigationView>(R.id.bottom_nav_view)!!.findViewById<View>(R.id.profile)!!.performClick()
        // Walks the fragment tree depth-first, each fragment followed by everything under its
        // child manager, so an account wall nested below the nav host is still found.
        fun all(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + all(it.childFragmentManager) }
        // Fragments whose view is still null are skipped by firstNotNullOfOrNull, so the wait ends
        // only once an account wall has a laid-out feed list.
        val wall = AppLauncher.waitFor { all(home.supportFragmentManager).filterIsInstance<AccountWallFragmentV2>().firstNotNullOfOrNull { it.view?.findViewById<RecyclerView>(R.id.wall_list_view_recycler) } }!!
        assertTrue("S9 fan wall post" in Screens.shownTexts(Screens.post(wall, "S9 fan wall post")))
    }

    @Test
    fun hottestSortsTheWallByLikes() {
        val list = openWall()
        val adapter = list.adapter as FeedAdapter
        // Gives the first wall post's model in adapter order, skipping other feed items, or null
        // while no post is loaded.
        fun first() = adapter.getItems().firstNotNullOfOrNull { (it as? FeedItem.WallItem)?.model }
        val recent = AppLauncher.waitFor { first() }!!
        // the filter starts on Hottest while a member who cannot edit gets the latest posts: Latest (its load is done), then Hottest
        Screens.views(list.rootView).first { it.id == R.id.latestButton && it.isShown }.performClick()
        // Identity compare: the Latest load counts as done only once the adapter's first post is a
        // different model object.
        AppLauncher.waitFor { first()?.takeIf { it !== recent } }!!
        Screens.views(list.rootView).first { it.id == R.id.hottestButton && it.isShown }.performClick()
        // After Hottest, the fan wall post must be the first post; takeIf turns any other first
        // post into null so waitFor keeps polling.
        assertNotNull(AppLauncher.waitFor { adapter.getItems().firstNotNullOfOrNull { (it as? FeedItem.WallItem)?.model?.post?.paragraph?.content }?.takeIf { it == "S9 fan wall post" } })
    }

    @Test
    fun theDigestWidgetTurnsOnEmailUpdates() {
        // e-mail updates and confirmation on; the seed's digest reader has confirmed and may be asked
        val configuration = AppLauncher.server.store.seed.getAsJsonObject("configuration")
        // Both flags are set before openWall so the signed-in start is served them; finally
        // removes them even when an assertion fails.
        configuration.addProperty("is_email_notification_enabled", true)
        configuration.addProperty("is_email_confirmation_enabled", true)
        try {
            val list = openWall("S9 Digest", "digest@example.org", "secret74")
            // The digest widget is found among the feed's views by its prompt text, polled because
            // it appears only once the feed has loaded.
            val digest = AppLauncher.waitFor { Screens.views(list).filterIsInstance<DigestEmailView>().firstOrNull { "Get the best posts by e-mail" in Screens.shownTexts(it) } }!!
            digest.findViewById<View>(R.id.btn_digest_opt_in)!!.performClick()
            // Checked without waiting, so the text must change within the click itself, before any
            // server answer.
            assertTrue("E-mail updates are on" in Screens.shownTexts(digest))
            // the server's answer (global opt-in on) marks the widget enabled
            assertNotNull(AppLauncher.waitFor { digest.vm?.isEnabled?.takeIf { it } })
        } finally {
            configuration.remove("is_email_notification_enabled")
            configuration.remove("is_email_confirmation_enabled")
        }
    }

    @Test
    fun likingAPostThatIsGoneShowsTheError() {
        // The post is found on screen first and only then removed from the server, so the app
        // still shows a post the server no longer has.
        val post = Screens.post(openWall(), "S9 gone soon")
        val store = AppLauncher.server.store
        @Suppress("UNCHECKED_CAST")
        synchronized(store) { (store.javaClass.getDeclaredField("posts").apply { isAccessible = true }.get(store) as MutableMap<Long, *>).remove(5912L) }
        post.findViewById<View>(R.id.social_like_icon)!!.performClick()
        // The shown error is the HTTP status line, so the 404 from the server must reach the UI as
        // text.
        assertNotNull(onScreen("HTTP 404 Not Found"))
    }

    @Test
    fun theWallPagesOnScroll() {
        val list = openWall()
        // Each poll scrolls another 2000 pixels before looking, so the list keeps reaching its end
        // and loading the next page until the oldest seeded post is shown.
        val found = AppLauncher.waitFor {
            list.scrollBy(0, 2000)
            Screens.shownTexts(list).firstOrNull { "S9 oldest post" in it }
        }
        assertNotNull(found)
    }

    @Test
    fun likeUnlikeAndTheLikers() {
        val post = Screens.post(openWall(), "S9 like me")
        // The same TextView is kept across clicks; it reads "1" after a like and "Like" at zero,
        // as the waits below expect.
        val count = post.findViewById<TextView>(R.id.social_like_count)!!
        // Like, unlike, like again: each click waits for the count text, so the next click comes
        // only after the view has taken the previous change.
        post.findViewById<View>(R.id.social_like_icon)!!.performClick()
        assertNotNull(AppLauncher.waitFor { count.text.takeIf { it == "1" } })
        post.findViewById<View>(R.id.social_like_icon)!!.performClick()
        assertNotNull(AppLauncher.waitFor { count.text.takeIf { it == "Like" } })
        post.findViewById<View>(R.id.social_like_icon)!!.performClick()
        assertNotNull(AppLauncher.waitFor { count.text.takeIf { it == "1" } })
        // Clicking the count opens the likers screen, so the wait below accepts any top fragment
        // that is not the wall.
        count.performClick()
        // the likers: the fan, and not the artist, whom the Fans wall's new-members card (the same screen's other source) also lists
        assertNotNull(AppLauncher.waitFor { top()?.takeUnless { it is WallFragmentV2 }?.view?.let { Screens.shownTexts(it) }?.takeIf { t -> t.any { "First Fan" in it } && t.none { "The Artist" in it } } })
    }

    @Test
    fun shareAPostsLink() {
        Screens.post(openWall(), "S9 share me").findViewById<View>(R.id.social_share_button)!!.performClick()
        // Robolectric records started activities instead of launching them; the share click starts
        // a chooser whose EXTRA_INTENT holds the send intent with the text.
        val chooser = AppLauncher.waitFor { shadowOf(home).nextStartedActivity }!!
        val text = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        // The full text is the assertion message, so a failing run shows what was shared.
        assertTrue(text, "https://share.invalid/p/" in text)
    }

    @Test
    fun reportAPost() {
        menu(Screens.post(openWall(), "S9 report me"), "Report post")
        // The report dialog is found among the activity's own fragments, not the nav host's, and
        // only once its dialog is showing.
        val dialog = AppLauncher.waitFor { home.supportFragmentManager.fragments.filterIsInstance<DiscipleDialogFragment>().firstOrNull { it.dialog?.isShowing == true } }!!
        dialog.reportReasonEdit.setText("Spam")
        dialog.actionButton.performClick()
        assertNotNull(onScreen("Thanks, your report has been sent"))
    }

    @Test
    fun deleteOwnPost() {
        val list = openWall()
        menu(Screens.post(list, "S9 delete me"), "Delete post")
        // Polls until no wall post in the adapter has the deleted text; takeIf turns false into
        // null so waitFor keeps trying.
        assertNotNull(AppLauncher.waitFor { (list.adapter as FeedAdapter).getItems().none { (it as? FeedItem.WallItem)?.model?.post?.paragraph?.content == "S9 delete me" }.takeIf { it } })
    }

    @Test
    fun voteOnAPollAndSeeTheResults() {
        val post = Screens.post(openWall(), "S9 vote now")
        // Both the id and the option text are matched, since more than one poll option can carry
        // the poll_button id.
        Screens.views(post).filterIsInstance<TextView>().first { it.id == R.id.poll_button && it.text == "S9 yes" }.performClick()
        // The wait ends only when the post's results show "75%" for the seeded poll after this
        // vote.
        assertNotNull(AppLauncher.waitFor { Screens.shownTexts(post).firstOrNull { it == "75%" } })
    }

    @Test
    fun aPostOpensItsDetail() {
        // The click goes to the post's root view; success is any non-wall top fragment showing the
        // post's text.
        Screens.post(openWall(), "S9 talk here").performClick()
        assertNotNull(AppLauncher.waitFor { top()?.takeUnless { it is WallFragmentV2 }?.view?.let { Screens.shownTexts(it).firstOrNull { t -> "S9 talk here" in t } } })
        // The screenshot comes after the assertion, so it is saved only for a passing run.
        AppLauncher.screenshot(home, "s9-detail")
    }

    @Test
    fun editOwnPost() {
        menu(Screens.post(openWall(), "S9 edit me"), "Edit post")
        // Waiting for the content field to hold the post's current text keeps the edit from being
        // typed before the form is filled.
        val edit = AppLauncher.waitFor { (top() as? PostOnWallFragment)?.view?.findViewById<EditText>(R.id.post_content)?.takeIf { "S9 edit me" in it.text.toString() } }!!
        edit.setText("S9 edited")
        home.findViewById<View>(R.id.profile_save_button)!!.performClick()
        // The wall is looked up again from the top fragment after saving, since the list found
        // before editing may no longer be the shown one.
        val list = AppLauncher.waitFor { (top() as? WallFragmentV2)?.view?.findViewById<RecyclerView>(R.id.wall_list_view_recycler) }!!
        assertTrue("S9 edited" in Screens.shownTexts(Screens.post(list, "S9 edited")))
    }

    @Test
    fun theCarouselOpensTheImmersivePagerOverTheWallsPosts() {
        val list = openWall()
        // The carousel group is a GroupItemWidget inside the wall feed, found by its title text.
        val group = AppLauncher.waitFor { Screens.views(list).filterIsInstance<GroupItemWidget>().firstOrNull { "S9 Pager" in Screens.shownTexts(it) } }!!
        group.performClick()
        // Waits for at least two pages, so moving to page one has a page to show.
        val pager = AppLauncher.waitFor { (top() as? WallPagerImmersiveFragment)?.view?.findViewById<ViewPager>(R.id.immersive_pager)?.takeIf { (it.adapter?.count ?: 0) >= 2 } }!!
        assertNotNull(AppLauncher.waitFor { Screens.shownTexts(pager).firstOrNull { "S9 page one" in it } })
        // Pages are changed by setting currentItem, each followed by a wait for that page's post
        // text.
        pager.currentItem = 1
        assertNotNull(AppLauncher.waitFor { Screens.shownTexts(pager).firstOrNull { "S9 page two" in it } })
        pager.currentItem = 2
        // This view is kept so the end can check that the very same view is still shown, meaning
        // page three was not rebuilt.
        val three = AppLauncher.waitFor { Screens.views(pager).filterIsInstance<TextView>().firstOrNull { it.isShown && "S9 page three" in it.text } }!!
        // a second on, the swipes have loaded nothing over the wall: the pager holds its three posts, page three as it was built
        AppLauncher.waitFor(20) { null }
        // Exactly three pages: any post loaded over the wall by the paging would raise the count.
        assertEquals(3, pager.adapter!!.count)
        assertTrue(three.isShown)
    }

    @Test
    fun anotherMembersNewPostShowsItsCountOnTheGroupsListUntilTheWallIsRead() {
        // the artist, the other member of "S9 Counts", posts there as her own app would
        assertEquals(200, Screens.callAs("artist@example.org", "secret2", "POST", "/api/v1/posts", "{\"wall\":\"97\",\"content\":\"S9 counts new post\"}"))
        // Signs in through the app's session object rather than the UI, then fetches the account,
        // so the start below opens signed in.
        val session = FacebookEventLogger().session
        // a failed sign-in is silent (a Failure, the start then lands on the welcome screen): the served seed must hold this member
        assertTrue(session.loginWithCode("counts@example.org", "secret97").blockingGet() is Result.Success)
        session.fetchAccount().blockingGet()
        // The start returns its activities; the last one is taken as the home screen.
        home = AppLauncher.start(screens = 2, shotPrefix = "s9c").last() as FragmentActivity
        // A function rather than a saved view, so each poll finds the visible direct child showing
        // "S9 Counts" afresh as the list rebinds.
        fun row() = home.findViewById<RecyclerView>(R.id.groupsRecyclerView)?.let { g -> Screens.views(g).firstOrNull { it.parent == g && it.isShown && "S9 Counts" in Screens.shownTexts(it) } }
        fun badge() = row()?.findViewById<TextView>(R.id.groups_item_unread)
        // The badge must read "1" for the artist's single new post.
        assertNotNull(AppLauncher.waitFor { badge()?.takeIf { it.isShown && it.text.toString() == "1" } })
        AppLauncher.screenshot(home, "s9c-new-post-count")
        row()!!.performClick()
        val list = AppLauncher.waitFor { (top() as? WallFragmentV2)?.view?.findViewById<RecyclerView>(R.id.wall_list_view_recycler) }!!
        assertTrue("S9 counts new post" in Screens.shownTexts(Screens.post(list, "S9 counts new post")))
        // back on the groups list, the wall that was read has no count
        home.onBackPressed()
        // A read wall's count is hidden with GONE, so visibility is checked rather than the text.
        assertNotNull(AppLauncher.waitFor { badge()?.takeIf { it.visibility == View.GONE } })
    }

    @Test
    fun anotherMembersNewPostShowsItsCountOnTheSideMenusWall() {
        // a side-menu section of its own for wall 98, where only this test posts
        val sections = AppLauncher.server.store.seed.getAsJsonObject("configuration").getAsJsonArray("sections")
        // The parsed element is kept so that the same object can be removed in finally.
        val section = com.google.gson.JsonParser.parseString("""{"type":"fanwall","title":"S9 Menu Wall","wall_id":"98","artist_default_wall":false}""")
        sections.add(section)
        try {
            // Wall 98 is the new section's wall_id, so this post counts toward that menu row.
            assertEquals(200, Screens.callAs("artist@example.org", "secret2", "POST", "/api/v1/posts", "{\"wall\":\"98\",\"content\":\"S9 menu new post\"}"))
            home = SignedInHome.start("s9m")
            // the start's counts are in once the home screen has put its messages badge on (MainActivity.notifyStartupResponse)
            val nav = home.findViewById<BottomNavigationView>(R.id.bottom_nav_view)!!
            // Counts views with the badge id inside the bottom nav; the wait needs two or more
            // before the menu tab is opened.
            AppLauncher.waitFor { Screens.views(nav).count { it.id == R.id.badge }.takeIf { it >= 2 } }!!
            SignedInHome.tab(home, R.id.menu)
            // The row is looked up in the menu fragment's list by its section title; the lambda
            // reads the fragment's view again on each poll.
            val row = SignedInHome.row({ SignedInHome.current<MenuFragment>(home)?.view }, R.id.nav_listview, "S9 Menu Wall")!!
            assertNotNull(AppLauncher.waitFor { row.findViewById<TextView>(R.id.menu_item_alert)?.takeIf { it.isShown && it.text.toString() == "1" } })
            AppLauncher.screenshot(home, "s9m-menu-new-post-count")
        } finally {
            // Takes the added section back out of the seed even when an assertion fails.
            sections.remove(section)
        }
    }
}
