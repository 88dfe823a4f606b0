/*
 * Exercises search end to end. Each test signs in through Screens.home and opens the search. find
 * then types a query, waits for a result text and takes a screenshot. Results are checked by their
 * shown text, and paging is driven by scrolling the See all list until its last leaf shows. The
 * hashtag test creates a post through the API as another member and deletes it in a finally block,
 * so the shared server data is left as it was; the link test opens a push intent straight into a
 * hashtag feed.
 */
package uk.co.valroro.domain.search

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import uk.co.valroro.gcm.GcmReceiverNew
import launcher.AppLauncher
import launcher.Screens
import androidx.recyclerview.widget.RecyclerView
import app.wall.feed.FeedAdapter
import app.wall.feed.FeedItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import uk.co.valroro.domain.wall.WallFragmentV2
import uk.co.valroro.gifting4women.R

/** Signed in, the wall's search icon opens the search, which finds members, hashtags and articles (all of them, page by page, under See all); a found hashtag opens its feed with its posts, where it is followed and unfollowed; a hashtag's link (a push) opens its feed. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SearchJobTest {

    /** Types [query] into the search, then what the results show as [found], once shown; a screenshot as [shot]. */
    private fun find(home: androidx.fragment.app.FragmentActivity, query: String, found: String, shot: String): View? {
        // Passing true submits the query, as if entered, rather than only filling the box.
        home.findViewById<SearchView>(R.id.search_view)!!.setQuery(query, true)
        // The screenshot is taken after the wait, so it shows the results. The found view, or
        // null, is passed through to the caller.
        return Screens.shown(home, found).also { AppLauncher.screenshot(home, shot) }
    }

    @Test
    fun aQueryFindsMembersHashtagsAndArticles() {
        // The search is opened on the home screen before any query is typed.
        val home = Screens.home("fan@example.org", "secret1", "search").also { Screens.search(it) }
        assertNotNull(find(home, "new", "New Member", "search-1-members"))
        assertNotNull(find(home, "tour", "Tour diary", "search-2-articles"))
        // A partial word is enough: mus finds #music, just as new finds New Member.
        assertNotNull(find(home, "mus", "#music", "search-2-hashtags"))
    }

    @Test
    fun seeAllArticlesPagesThroughMoreThanOnePage() {
        val home = Screens.home("fan@example.org", "secret1", "search-paging").also { Screens.search(it) }
        assertNotNull(find(home, "zephyr", "Zephyr leaf 01", "search-3-zephyr"))
        // See all appears only once the results are in, so the wait is for it to be shown, not
        // merely present.
        Screens.await { home.findViewById<View>(R.id.btnSeeAll)?.takeIf { it.isShown } }!!.performClick()
        val list = (Screens.await { Screens.top(home) as? SearchArticlesFragment })!!.recyclerView!!
        // The first page: its title row and the first 20 of the 23 leaves; the rest come with the next page.
        assertNotNull(Screens.await { list.adapter!!.itemCount.takeIf { it == 21 } })
        AppLauncher.screenshot(home, "search-4-see-all-articles")
        // Scrolled to its end, the list asks for the next page, whose leaves show below the first page's.
        val last = Screens.await {
            // The scroll runs inside the wait, so each retry scrolls again to the end of a list
            // that may have grown by the next page.
            list.scrollToPosition(list.adapter!!.itemCount - 1)
            (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { it.isShown && "Zephyr leaf 23" in AppLauncher.texts(it) }
        }
        AppLauncher.screenshot(home, "search-5-next-page")
        assertNotNull(last)
    }

    /** The hashtag feed's list, once [home] shows it. */
    private fun feed(home: androidx.fragment.app.FragmentActivity) = Screens.await { (Screens.top(home) as? WallFragmentV2)?.view?.findViewById<RecyclerView>(R.id.wall_list_view_recycler) }!!

    @Test
    fun aNewPostsHashtagIsFoundAndOpensItsFeedWhereItIsFollowedAndUnfollowed() {
        assertEquals(200, Screens.callAs("artist@example.org", "secret2", "POST", "/api/v1/posts", """{"wall":"1","content":"Saltpans at dawn #saltpans"}"""))
        val home = Screens.home("fan@example.org", "secret1", "search-hashtag").also { Screens.search(it) }
        Screens.row(find(home, "saltp", "#saltpans", "search-6-hashtag")!!).performClick()
        val list = feed(home)
        Screens.post(list, "Saltpans at dawn #saltpans")
        AppLauncher.screenshot(home, "hashtag-1-feed")
        // The post's id is read from the first wall item in the feed's adapter, for the deletion
        // at the end.
        val id = (list.adapter as FeedAdapter).getItems().firstNotNullOf { (it as? FeedItem.WallItem)?.wallWidget?.postId }
        // Whatever fails below, the finally block removes the post created above.
        try {
            // Follow and unfollow share one view, so each wait matches its text and waits for the
            // label that the previous click should have changed it to.
            fun button(text: Int) = Screens.await { home.findViewById<TextView>(R.id.follow_unfollow_indicator)?.takeIf { it.isShown && it.text == home.getString(text) } }
            button(R.string.hashtag_follow)!!.performClick()
            AppLauncher.screenshot(home, "hashtag-2-followed")
            button(R.string.hashtag_unfollow)!!.performClick()
            // Unfollowing asks for confirmation in a dialog, and that dialog's button2 is pressed
            // to go on.
            Screens.await { Screens.inWindows(R.id.button2)?.takeIf { it.isShown } }!!.performClick()
            assertNotNull(button(R.string.hashtag_follow))
        } finally {
            // The post is deleted as the artist who made it, using the id read from the feed.
            Screens.callAs("artist@example.org", "secret2", "DELETE", "/api/v1/posts/$id")
        }
    }

    @Test
    fun aHashtagLinkOpensItsFeedWithItsPosts() {
        // The deep link's payload is JSON whose dm value is itself a JSON string carrying path_v2,
        // hence the escaped inner quotes.
        val push = Intent().putExtra(GcmReceiverNew.deepLinkKey, """{"dm":"{\"path_v2\":\"/hashtags/music\"}"}""")
        // Signs in as the fan and opens the app with the push intent.
        val home = Screens.open(push, "fan@example.org", "secret1")
        Screens.post(feed(home), "New song out on Friday #music")
        AppLauncher.screenshot(home, "hashtag-3-link")
    }
}
