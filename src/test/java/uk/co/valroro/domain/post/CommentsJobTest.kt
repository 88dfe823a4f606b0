/*
 * Exercises the comments screen through the real UI on Robolectric, against the launcher's
 * in-process server. openComments is the shared entry: it signs in, taps a group on the home
 * screen, waits for the wall, taps a post's comment button, and returns the comments list once
 * CommentsFragmentV2 is on top. It stores the activity in home, which top(), the send-button
 * lookups and the wall checks read afterwards, so it must run before them. The row helpers scroll
 * the RecyclerView through every position, because only bound rows have views to search.
 * commentAndEdit chains posting a comment and opening it for editing, for the two edit tests.
 */
package uk.co.valroro.domain.post

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import app.comment.ui.AddCommentsFragment
import app.feed.post.WallView
import com.google.gson.JsonObject
import launcher.AppLauncher
import launcher.Screens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import uk.co.valroro.dialog.DiscipleDialogFragment
import uk.co.valroro.domain.wall.WallFragmentV2
import uk.co.valroro.gifting4women.R

/** A post's comments from the start, signed in: the home screen's group, the post's comment button, then the comments screen. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CommentsJobTest {

    /**
     * Set by openComments; any use before that throws UninitializedPropertyAccessException.
     */
    private lateinit var home: FragmentActivity

    /**
     * The nav host's last child fragment is the screen shown most recently. It is null while the
     * host has none, and the !! fails if the nav host itself is missing.
     */
    private fun top(): Fragment? = home.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.fragments.lastOrNull()

    /** Signs in, opens the home screen's [group] and the comments of its post that says [content]; the comments list. */
    private fun openComments(group: String, content: String): RecyclerView {
        home = AppLauncher.signedInHome("s9c")
        val groups = home.findViewById<RecyclerView>(R.id.groupsRecyclerView)!!
        // Only direct children of the group list count, so a nested view showing the same text is
        // not tapped in place of its row.
        AppLauncher.waitFor { Screens.views(groups).firstOrNull { it.parent == groups && group in Screens.shownTexts(it) } }!!.performClick()
        // Waits until the wall fragment is the top screen, then takes its post list. requireView
        // throws if the fragment's view has not been created yet.
        val wall = AppLauncher.waitFor { top() as? WallFragmentV2 }!!.requireView().findViewById<RecyclerView>(R.id.wall_list_view_recycler)!!
        Screens.post(wall, content).findViewById<View>(R.id.social_comment_button)!!.performClick()
        return AppLauncher.waitFor { (top() as? CommentsFragmentV2)?.view?.findViewById<RecyclerView>(R.id.comments_list) }!!
    }

    /** The list's row that shows [text], scrolled into view. */
    private fun row(list: RecyclerView, text: String): View? = row(list) { v -> Screens.shownTexts(v).any { text == it } }

    /**
     * Each attempt walks positions 0 to itemCount-1. For each position it scrolls that position
     * into view, idles the main looper so the list lays it out and binds it, and returns the first
     * bound row that matches. Unbound positions give null and are skipped. waitFor repeats the
     * whole walk until a row matches or its limit is reached, when the result is null.
     */
    private fun row(list: RecyclerView, found: (View) -> Boolean): View? = AppLauncher.waitFor {
        (0 until list.adapter!!.itemCount).firstNotNullOfOrNull { i ->
            list.scrollToPosition(i)
            shadowOf(Looper.getMainLooper()).idle()
            list.findViewHolderForAdapterPosition(i)?.itemView?.takeIf(found)
        }
    }

    /** Opens a comment's three-dot menu and picks the item titled [title] from its popup. */
    private fun menu(row: View, title: String) {
        // The popup is not inside the row, so its item is picked by its title.
        row.findViewById<View>(R.id.comment_three_dots_menu)!!.performClick()
        Screens.pick(title)
    }

    @Test
    fun deleteOwnComment() {
        val list = openComments("Fans", "S9 talk here")
        menu(row(list, "S9 my comment")!!, "Delete post")
        // Requiring the other comment as well keeps an empty or still-loading list from passing as
        // a deletion.
        assertNotNull(AppLauncher.waitFor { Screens.shownTexts(list).takeIf { "S9 first comment" in it && "S9 my comment" !in it } })
    }

    @Test
    fun editOwnCommentLoadsItIntoTheInput() {
        val input = commentAndEdit("S9 edit me")
        // a post open for comments: the edit starts, with no "Comments are turned off for this post"
        assertEquals(null, ShadowToast.getTextOfLatestToast())
        assertEquals("S9 edit me", input.text.toString())
    }

    @Test
    fun anEditEndedAfterTheInputPausedAndResumedIsStillReported() {
        val input = commentAndEdit("S9 edit after a pause")
        // something covers the input: it pauses without stopping, then resumes
        val comments = top() as CommentsFragmentV2
        val addComments = comments.childFragmentManager.findFragmentById(R.id.comments_input_container) as AddCommentsFragment
        // Capping the input fragment at STARTED takes a resumed fragment through onPause only.
        // Lifting the cap to RESUMED brings it back, and commitNow applies each step at once.
        comments.childFragmentManager.beginTransaction().setMaxLifecycle(addComments, Lifecycle.State.STARTED).commitNow()
        comments.childFragmentManager.beginTransaction().setMaxLifecycle(addComments, Lifecycle.State.RESUMED).commitNow()
        val ended = ArrayList<Long>()
        // Subscribed after the pause and resume, so only an edit that ends after them is recorded
        // in ended.
        val seen = addComments.editEvents().subscribe { ended.add(it) }
        input.setText("S9 edited after a pause")
        // The send button is polled until it is enabled, since it may only enable after the text
        // changes.
        AppLauncher.waitFor { home.findViewById<View>(R.id.add_comment_send)!!.takeIf { it.isEnabled } }!!.performClick()
        // Passes once at least one value has reached the subscriber.
        assertNotNull(AppLauncher.waitFor(20) { ended.firstOrNull() })
        // Disposed so that the subscription does not outlive the test.
        seen.dispose()
    }

    @Test
    fun reportAComment() {
        val list = openComments("Fans", "S9 talk here")
        menu(row(list, "S9 first comment")!!, "Report post")
        // Among the activity's fragments, the report dialog counts only once its dialog is
        // showing.
        val dialog = AppLauncher.waitFor { home.supportFragmentManager.fragments.filterIsInstance<DiscipleDialogFragment>().firstOrNull { it.dialog?.isShowing == true } }!!
        dialog.reportReasonEdit.setText("Rude")
        dialog.actionButton.performClick()
        // The confirmation toast is this test's only check that the report went out.
        assertNotNull(AppLauncher.waitFor { ShadowToast.getTextOfLatestToast()?.takeIf { it == "Thanks, your report has been sent" } })
    }

    @Test
    fun replyToAComment() {
        val list = openComments("Fans", "S9 talk here")
        row(list, "S9 first comment")!!.findViewById<View>(R.id.comment_btn_reply)!!.performClick()
        home.findViewById<EditText>(R.id.add_comment_comment_text)!!.setText("S9 my reply")
        home.findViewById<View>(R.id.add_comment_send)!!.performClick()
        assertNotNull(row(list, "S9 my reply"))
    }

    @Test
    fun aCommentAfterACancelledReplyMentionsNoOne() {
        val list = openComments("Fans", "S9 talk here")
        row(list, "S9 first comment")!!.findViewById<View>(R.id.comment_btn_reply)!!.performClick()
        // The reply target is cancelled before typing, so the comment sent next must carry no
        // mention.
        home.findViewById<View>(R.id.add_comment_target_cancel)!!.performClick()
        home.findViewById<EditText>(R.id.add_comment_comment_text)!!.setText("S9 not a reply")
        home.findViewById<View>(R.id.add_comment_send)!!.performClick()
        assertNotNull(row(list, "S9 not a reply"))
        val store = AppLauncher.server.store
        // Reads the fake server's private comments map by reflection while holding the store's
        // lock. The values are copied so the list can be used outside the lock.
        @Suppress("UNCHECKED_CAST")
        val comments = synchronized(store) { (store.javaClass.getDeclaredField("comments").apply { isAccessible = true }.get(store) as Map<Long, JsonObject>).values.toList() }
        // A missing mentions array counts as 0, the same as an empty one.
        assertEquals(0, comments.first { it["content"].asString == "S9 not a reply" }.getAsJsonArray("mentions")?.size() ?: 0)
    }

    @Test
    fun aLinkInACommentOpens() {
        val list = openComments("Fans", "S9 talk here")
        row(list, "S9 see the site")!!.findViewById<View>(R.id.comment_post_link)!!.performClick()
        // A link tap starts another activity, whose data string must be the link that the comment
        // shows.
        assertNotNull(AppLauncher.waitFor { shadowOf(home).nextStartedActivity?.dataString?.takeIf { it == "https://example.org/s9" } })
    }

    @Test
    fun commentsLoadAndAReplyOpens() {
        val list = openComments("Fans", "S9 talk here")
        assertNotNull(row(list, "S9 my comment"))
        // Replies are looked for only after this tap, so the reply row appearing shows that the
        // tap loaded them.
        row(list, "S9 first comment")!!.findViewById<View>(R.id.comment_btn_view_replies)!!.performClick()
        assertNotNull(row(list, "S9 a reply"))
    }

    @Test
    fun olderCommentsLoadByPage() {
        val list = openComments("Fans", "S9 many comments")
        // c11 is looked for on the first load; c1 is looked for only after the earlier comments
        // are asked for.
        assertNotNull(row(list, "S9 c11"))
        // The previous-comments button sits inside a list row, so the row holding the visible
        // button is found and tapped.
        row(list) { v -> Screens.views(v).any { it.id == R.id.view_previous_comments_button && it.isShown } }!!.performClick()
        assertNotNull(row(list, "S9 c1"))
    }

    @Test
    fun addACommentAndThePostCountsIt() {
        val list = openComments("Fans", "S9 many comments")
        home.findViewById<EditText>(R.id.add_comment_comment_text)!!.setText("S9 new comment")
        home.findViewById<View>(R.id.add_comment_send)!!.performClick()
        assertNotNull(row(list, "S9 new comment"))
        home.onBackPressed()
        val wall = AppLauncher.waitFor { (top() as? WallFragmentV2)?.view?.findViewById<RecyclerView>(R.id.wall_list_view_recycler) }!!
        // Only wall views of this post are checked, and the expected 12 includes the comment just
        // added.
        assertNotNull(AppLauncher.waitFor { Screens.views(wall).filterIsInstance<WallView>().filter { "S9 many comments" in Screens.shownTexts(it) }
            .firstNotNullOfOrNull { it.findViewById<TextView>(R.id.social_comment_button)?.text?.takeIf { t -> t == "12" } } })
    }

    @Test
    fun deleteACommentAndThePostCountsIt() {
        val list = openComments("Fans", "S11 count me")
        menu(row(list, "S11 remove me")!!, "Delete post")
        assertNotNull(AppLauncher.waitFor { Screens.shownTexts(list).takeIf { "S11 keep me" in it && "S11 remove me" !in it } })
        home.onBackPressed()
        val wall = AppLauncher.waitFor { (top() as? WallFragmentV2)?.view?.findViewById<RecyclerView>(R.id.wall_list_view_recycler) }!!
        // the wall reloads on the way back: the post is looked up again until its count shows
        assertNotNull(AppLauncher.waitFor { Screens.post(wall, "S11 count me").findViewById<TextView>(R.id.social_comment_button)?.text?.takeIf { it == "1" } })
    }

    @Test
    fun likeAndUnlikeAComment() {
        val list = openComments("Fans", "S9 talk here")
        // a tap on a row that the list rebinds meanwhile is lost: tapped again while the icon does not show the wanted state
        fun tapUntil(liked: Boolean, shown: (CharSequence) -> Boolean) = (1..3).firstNotNullOfOrNull {
            // Looked up again each round, since the list may have rebound the row that the last
            // tap went to.
            val row = row(list, "S9 first comment")!!
            if (row.findViewById<View>(R.id.comment_like_comment_button_icon)!!.isSelected != liked) row.findViewById<View>(R.id.comment_like_button)!!.performClick()
            AppLauncher.waitFor { row(list, "S9 first comment")!!.findViewById<TextView>(R.id.comment_likes_count)!!.text.takeIf(shown) }
        }
        assertNotNull(tapUntil(true) { it == "1" })
        // After the unlike, the count only has to differ from 1, whatever the list shows for no
        // likes.
        assertNotNull(tapUntil(false) { it != "1" })
    }

    /** Comments [text] on the Fans post "S9 talk here" and picks Edit on it; returns the input once it holds the comment. */
    private fun commentAndEdit(text: String): EditText {
        val list = openComments("Fans", "S9 talk here")
        val input = home.findViewById<EditText>(R.id.add_comment_comment_text)!!
        input.setText(text)
        home.findViewById<View>(R.id.add_comment_send)!!.performClick()
        menu(row(list, text)!!, "Edit post")
        // The edit may fill the input after the tap returns, so the input is polled until it holds
        // the comment's text.
        AppLauncher.waitFor { input.text.toString().takeIf { it == text } }
        return input
    }
}
