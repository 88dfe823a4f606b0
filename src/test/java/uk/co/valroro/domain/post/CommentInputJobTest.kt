/*
 * Drives the comment input under a post with Robolectric. Each test signs in fresh through
 * openComments and then works on the real comments screen. openComments stores the activity in
 * home, which input, comment and send all read, so it must run first in every test. Tests that
 * send a mention, GIF or sticker then find the new row with comment, which walks the list position
 * by position because only bound rows have views. The sticker tests append their own pack to the
 * seed's sticker_packs array and take it out again in finally, since the seed is shared with later
 * tests.
 */
package uk.co.valroro.domain.post

import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.google.gson.JsonParser
import com.google.android.material.tabs.TabLayout
import launcher.AppLauncher
import launcher.PlayStore
import launcher.Screens
import launcher.SignedInHome
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import app.comment.StickerPackDetailsDialog
import app.sticker.single.StickerView
import sticker.pack.widget.StickerPackWidget
import uk.co.valroro.domain.wall.WallFragmentV2
import uk.co.valroro.gifting4women.R

/** The comment input under a post, from the start signed in: the "Fans" group, its post's comment button, then the input. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CommentInputJobTest {

    /**
     * Set by openComments and read by every helper below. Calling a helper before openComments
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var home: FragmentActivity

    /** Opens the comments of the seed post "S11 comment on me" (the oldest on the Fans wall: the wall pages down to it). */
    private fun openComments(shot: String) {
        // Each test passes its own name here, and the same name prefixes the screenshot it takes
        // later.
        home = AppLauncher.signedInHome(shot)
        AppLauncher.row(home, "Fans")!!.performClick()
        // Waits for the wall's list to exist. The !! turns a null from waitFor into a failure here
        // rather than a confusing one further on.
        val wall = AppLauncher.waitFor { SignedInHome.current<WallFragmentV2>(home)?.view?.findViewById<RecyclerView>(R.id.wall_list_view_recycler) }!!
        // Only the comment button inside the matched post's row is tapped, so the other posts on
        // the wall play no part.
        Screens.post(wall, "S11 comment on me").findViewById<View>(R.id.social_comment_button)!!.performClick()
        // The result is dropped. The wait only ensures the comments list exists before the test
        // touches the input or rows.
        AppLauncher.waitFor { SignedInHome.current<CommentsFragmentV2>(home)?.view?.findViewById<RecyclerView>(R.id.comments_list) }!!
    }

    /**
     * Looked up on every call rather than kept, so it always reads the view now attached to home.
     */
    private fun input() = home.findViewById<EditText>(R.id.add_comment_comment_text)!!

    /** The comment row that [found] picks, the comments list scrolled to it (new comments go to the end). */
    private fun comment(found: (View) -> Boolean): View? {
        val list = home.findViewById<RecyclerView>(R.id.comments_list)!!
        // Screens.await repeats the whole sweep. A comment that is still arriving is therefore
        // found on a later pass instead of failing the first one.
        return Screens.await {
            (0 until list.adapter!!.itemCount).firstNotNullOfOrNull { i ->
                list.scrollToPosition(i)
                // For each position the list is scrolled there and the main looper idled, so that
                // the row is laid out and bound. findViewHolderForAdapterPosition returns null for
                // unbound positions, so without this step rows off screen would never be checked.
                shadowOf(Looper.getMainLooper()).idle()
                list.findViewHolderForAdapterPosition(i)?.itemView?.takeIf(found)
            }
        }
    }

    /**
     * Polls until the send button is enabled, then clicks it. The text must be set before this
     * call, or the wait runs until waitFor gives up.
     */
    private fun send() = AppLauncher.waitFor { home.findViewById<View>(R.id.add_comment_send)!!.takeIf { it.isEnabled } }!!.performClick()

    @Test
    fun aCommentMentionsAMemberPickedFromTheSuggestions() {
        openComments("s11-mention")
        // The typed text ends in the partial name "@The", which is what the suggestions match.
        input().setText("S11 hi @The")
        // Puts the caret after "@The", at the end of the partial name.
        input().setSelection(input().length())
        // Searches the suggestion list's attached children rather than its adapter positions, so
        // the member must be among the laid-out rows. The await retries until the list appears and
        // the name shows.
        Screens.await {
            home.findViewById<RecyclerView>(R.id.mention_users_recycler)?.let { l -> (0 until l.childCount).map { l.getChildAt(it) }.firstOrNull { "The Artist" in AppLauncher.texts(it) } }
        }!!.performClick()
        send()
        // The picked name replaces the typed "@The", so the sent text reads "S11 hi @The Artist".
        // The cast fails if the shown text is not Spanned.
        val text = comment { "S11 hi @The Artist" in AppLauncher.texts(it) }!!.findViewById<TextView>(R.id.paragraph_text)!!.text as Spanned
        AppLauncher.screenshot(home, "s11-mention-1")
        // the stand-in places the mention where the picked member's name stands: the comment shows it as a link
        val mention = text.getSpans(0, text.length, ClickableSpan::class.java).single()
        // single() also fails when more than one link is found, so the comment must hold exactly
        // one mention, covering "@The Artist".
        assertEquals("@The Artist", text.substring(text.getSpanStart(mention), text.getSpanEnd(mention)))
    }

    /** Opens the comment input's sticker panel on its last pack's tab (the test's own pack [id]) and taps that pack's first sticker. */
    private fun tapFirstStickerOfLastPack(id: String) {
        // The seed's pack count decides how many tabs to expect. The test's pack is at the last
        // index only because each test appends it after the seed's packs.
        val packs = AppLauncher.server.store.seed.getAsJsonArray("sticker_packs")
        // Opens the sticker panel. The sticker test taps the same button again after choosing a
        // sticker.
        home.findViewById<View>(R.id.add_comment_sticker)!!.performClick()
        val tabs = home.findViewById<TabLayout>(R.id.sticker_page_list_tabs)!!
        // Waits for every pack to have its tab before selecting the last one, since a tab added
        // later would change which one is last.
        Screens.await { tabs.takeIf { it.tabCount == packs.size() } }!!.getTabAt(packs.size() - 1)!!.select()
        // Picks the page by its view model's id, because more than one StickerPackWidget can be
        // attached at once.
        val page = Screens.await { Screens.views(home.findViewById(R.id.add_comment_stickers)!!).filterIsInstance<StickerPackWidget>().firstOrNull { it.vm?.id == id } }!!
        Screens.await { Screens.views(page).filterIsInstance<StickerView>().firstOrNull() }!!.performClick()
    }

    @Test
    fun aCommentCarriesAGifPickedInTheGifPicker() = Screens.withGifs {
        openComments("s11-gif")
        // The GIF is picked before the text is typed.
        home.findViewById<View>(R.id.add_comment_gif)!!.performClick()
        Screens.pickGif(home)
        input().setText("S11 look at this")
        send()
        // The row must show both the text and a shown image container, so a text-only comment
        // would not pass.
        val row = comment { "S11 look at this" in AppLauncher.texts(it) && it.findViewById<View>(R.id.comment_content_image_container)!!.isShown }
        AppLauncher.screenshot(home, "s11-gif-1")
        assertNotNull(row)
    }

    /** A free pack of the test's own joins the stand-in's sticker packs; its sticker, tapped in the comment input's sticker panel, goes out as a comment. */
    @Test
    fun aStickerTappedInTheStickerPanelIsSentAsAComment() {
        // The array belongs to the shared seed. The pack added here is removed in finally, so
        // later tests see only the seed's own packs.
        val packs = AppLauncher.server.store.seed.getAsJsonArray("sticker_packs")
        // A "free" pack with no product_name and one sticker, id 6141, which is also the
        // thumbnail's id.
        val pack = JsonParser.parseString("""{"id": 6140, "title": "S11 Smiles", "description": "Free smiles", "status": "free", "product_name": null,
            "thumbnail": {"id": "6141", "png": null},
            "stickers": [{"id": "6141", "png": {"id": 6141, "versions": {"original": {"base_url": "http://localhost/stickers/6141.png", "width": 300, "height": 300}}}}]}""")
        packs.add(pack)
        try {
            openComments("s11-sticker")
            // The id is passed as a string because the helper compares it with the view model's
            // id.
            tapFirstStickerOfLastPack("6140")
            // the packs have shown: the panel's loading bar is gone
            assertNotEquals(View.VISIBLE, home.findViewById<View>(R.id.sticker_pager_progress_bar)!!.visibility)
            home.findViewById<View>(R.id.add_comment_sticker)!!.performClick()
            // Any row with a shown sticker image passes; no text is matched.
            val row = comment { it.findViewById<View>(R.id.comment_sticker_image)?.isShown == true }
            AppLauncher.screenshot(home, "s11-sticker-1")
            assertNotNull(row)
        } finally {
            packs.remove(pack)
        }
    }

    /** A paid pack of the test's own, not bought (its product the seed's "s20_crowns", sold in the store as "s20_crowns_pack"): a tap on its sticker in the sticker panel opens the pack's details dialog with its stickers and its buy button with the price. */
    @Test
    fun aLockedPacksStickerOpensThePacksDetailsDialog() {
        val packs = AppLauncher.server.store.seed.getAsJsonArray("sticker_packs")
        // Status "available" with a product_name, and two stickers, which is the count the
        // dialog's grid is checked against below.
        val pack = JsonParser.parseString("""{"id": 6200, "title": "S20 Crowns", "description": "Gold crowns", "status": "available", "product_name": "s20_crowns",
            "thumbnail": {"id": "6201", "png": null},
            "stickers": [{"id": "6201", "png": {"id": 6201, "versions": {"original": {"base_url": "http://localhost/stickers/6201.png", "width": 300, "height": 300}}}},
                         {"id": "6202", "png": {"id": 6202, "versions": {"original": {"base_url": "http://localhost/stickers/6202.png", "width": 300, "height": 300}}}}]}""")
        packs.add(pack)
        // Registers the store product behind the pack's product name. 1_490_000 is the price £1.49
        // in micro-units: 1.49 × 1,000,000.
        PlayStore.add("s20_crowns_pack", BillingClient.SkuType.INAPP, "S20 Crowns", "£1.49", 1_490_000)
        try {
            openComments("s20-locked-pack")
            tapFirstStickerOfLastPack("6200")
            // Waits until the dialog fragment's dialog is showing, since the fragment can be
            // attached before its dialog appears.
            val dialog = Screens.await { home.supportFragmentManager.fragments.filterIsInstance<StickerPackDetailsDialog>().firstOrNull()?.dialog?.takeIf { it.isShowing } }!!
            val grid = dialog.findViewById<RecyclerView>(R.id.sticker_dialog_gridview)!!
            // Waits for the grid to lay out two children, then checks that the adapter also holds
            // exactly two, one for each sticker in the pack.
            assertEquals(2, Screens.await { grid.takeIf { it.childCount == 2 } }?.adapter?.itemCount)
            // The label joins "Buy - " to the store price, so it matches only once the product
            // registered above has been loaded.
            assertEquals("Buy - £1.49", Screens.await { dialog.findViewById<TextView>(R.id.buy_button)?.takeIf { it.isShown } }?.text?.toString())
        } finally {
            packs.remove(pack)
            PlayStore.clear()
        }
    }


    @Test
    fun aBlankCommentCannotBeSent() {
        openComments("s11-blank")
        // Three spaces make the text non-empty but blank, so the check is that whitespace alone
        // keeps send disabled, not only empty text.
        input().setText("   ")
        assertFalse(home.findViewById<View>(R.id.add_comment_send)!!.isEnabled)
    }
}
