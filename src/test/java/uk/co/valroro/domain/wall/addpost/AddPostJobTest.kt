/*
 * Writes posts through the signed-in app's new-post screen and checks what the wall then shows.
 * openNewPost starts the app, opens the Wall group and taps its floating button, leaving home and
 * host set for the other helpers. postAndFindOnWall presses post and waits for the wall to list
 * the text. Media arrive through pickFromGallery, which answers the app's permission request and
 * gallery intent by hand and serves the file from GalleryProvider; drawnColor then reads the
 * centre pixel the wall drew. Tests that change the server's seed configuration undo it in
 * finally.
 */
package uk.co.valroro.domain.wall.addpost

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.ConnectivityManager
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import launcher.AppLauncher
import launcher.AppLauncher.texts
import launcher.Screens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import standin.server.MediaRoutes
import uk.co.valroro.domain.wall.WallFragmentV2
import uk.co.valroro.gifting4women.R
import java.io.File

/** Signed in, the Wall group's new-post button opens the new-post screen; each test writes a post there. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AddPostJobTest {

    /**
     * Both fields are set by openNewPost and read by the other helpers, so openNewPost must run
     * first.
     */
    private lateinit var home: FragmentActivity
    private lateinit var host: Fragment

    /**
     * The direct children of a list, in layout order.
     */
    private fun rows(list: ViewGroup) = (0 until list.childCount).map { list.getChildAt(it) }

    private fun openNewPost(shot: String): PostOnWallFragment {
        home = AppLauncher.signedInHome(shot)
        val groups = home.findViewById<RecyclerView>(R.id.groupsRecyclerView)!!
        AppLauncher.waitFor { rows(groups).firstOrNull { "Wall" in texts(it) } }!!.performClick()
        host = home.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
        // Waits for the wall to be the top fragment before the floating button is pressed.
        AppLauncher.waitFor { host.childFragmentManager.fragments.lastOrNull() as? WallFragmentV2 }!!
        home.findViewById<View>(R.id.floating_button)!!.performClick()
        // The new-post screen is awaited as the host's newest child fragment.
        return AppLauncher.waitFor { host.childFragmentManager.fragments.lastOrNull() as? PostOnWallFragment }!!
    }

    /** Posts and waits for the wall to list a post holding [text]; the post's row. */
    private fun postAndFindOnWall(shot: String, text: String): View? {
        // After posting, the host's newest fragment is expected to be the wall again. The poll
        // returns the first row whose texts contain text, or null.
        home.findViewById<View>(R.id.post_button)!!.performClick()
        val row = AppLauncher.waitFor { (host.childFragmentManager.fragments.lastOrNull() as? WallFragmentV2)?.view?.findViewById<RecyclerView>(R.id.wall_list_view_recycler)?.let { list -> rows(list).firstOrNull { r -> texts(r).any { text in it } } } }
        AppLauncher.screenshot(home, shot)
        return row
    }

    /** The suggestion list's row showing [name], once the chooser lists it. */
    private fun suggestion(name: String): View? = AppLauncher.waitFor {
        // The mention list is looked up on the whole activity and stays null until it exists and
        // lists the name.
        home.findViewById<RecyclerView>(R.id.mention_users_recycler)?.let { list -> rows(list).firstOrNull { name in texts(it) } }
    }

    @Test
    fun aPostWithAMentionAndAHashtagPickedFromTheSuggestions() {
        val configuration = AppLauncher.server.store.seed.getAsJsonObject("configuration")
        // The flag must be in place before openNewPost starts the app, which reads the
        // configuration.
        configuration.add("are_hashtags_enabled", JsonPrimitive(true))
        try {
            val post = openNewPost("addpost-mention")
            post.postMessageText.setText("Hi @The")
            // "Hi @The" is seven characters, so position 7 puts the cursor right after "@The", the
            // word being typed.
            post.postMessageText.setSelection(7)
            suggestion("The Artist")!!.performClick()
            // Picking a name closes the chooser, and the test waits for it to be gone before
            // typing more.
            AppLauncher.waitFor { home.findViewById<View>(R.id.atmention_chooser)!!.takeIf { it.visibility == View.GONE } }
            // the first search after a pick is skipped (the pick's own text change), so the tag is typed in two steps
            post.postMessageText.append("see #he")
            // The pause and the single waitFor let the skipped search go by before "l" is typed,
            // so "#hel" starts a search that lists #hello.
            Thread.sleep(400)
            AppLauncher.waitFor { Unit }
            post.postMessageText.append("l")
            suggestion("#hello")!!.performClick()
            AppLauncher.screenshot(home, "addpost-mention-1")
            // the picked tag ("#hello") replaces what was typed, "#" included
            val row = postAndFindOnWall("addpost-mention-2", "Hi @The Artist see #hello")!!
            // the wall marks the mention and the tag, each over its own characters
            val paragraph = AppLauncher.waitFor { Screens.views(row).filterIsInstance<TextView>().firstOrNull { "#hello" in it.text } }!!
            val shown = paragraph.text as android.text.Spanned
            // Every clickable span in the paragraph, sorted by where it starts, so the mention
            // comes before the tag.
            val marks = shown.getSpans(0, shown.length, android.text.style.ClickableSpan::class.java).sortedBy { shown.getSpanStart(it) }
            // Each span must cover exactly its own characters.
            assertEquals(listOf("@The Artist", "#hello"), marks.map { shown.subSequence(shown.getSpanStart(it), shown.getSpanEnd(it)).toString() })
            // the tag, tapped, opens its feed, which holds the post
            val wall = Screens.top(home)
            // Calling the span's onClick runs its action without a touch event.
            marks[1].onClick(paragraph)
            Screens.post(Screens.await { Screens.top(home)?.takeIf { it !== wall }?.view?.findViewById<RecyclerView>(R.id.wall_list_view_recycler) }!!, shown.toString())
            AppLauncher.screenshot(home, "addpost-mention-3-tag")
        } finally {
            // Restores the shared configuration even when an assertion fails.
            configuration.remove("are_hashtags_enabled")
        }
    }

    /** Picks the gallery's [option] in the media picker; the gallery app hands back [name], which [write] fills. */
    private fun pickFromGallery(post: PostOnWallFragment, option: Int, name: String, write: (File) -> Unit) {
        post.addFromGallery.performClick()
        val picker = AppLauncher.waitFor { home.supportFragmentManager.findFragmentByTag("media_dialog") as? DialogFragment }!!
        // The option is a position in the dialog's list: 0 for a picture and 1 for a video in
        // these tests.
        findList(picker.dialog!!.window!!.decorView)!!.performItemClick(null, option, 0)
        val asked = shadowOf(home).lastRequestedPermission!!
        // An array of zeros answers every requested permission with PERMISSION_GRANTED, which is
        // 0.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size))
        // Robolectric only records the gallery intent, so the test answers it itself.
        val pick = shadowOf(home).nextStartedActivityForResult!!
        // The file is written before the result is delivered, because the provider reads it from
        // the cache when the app opens it.
        write(File(home.cacheDir, name))
        // Registers GalleryProvider under the authority "gallery.test", so the content address
        // below resolves to it.
        Robolectric.buildContentProvider(GalleryProvider::class.java).create("gallery.test")
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://gallery.test/$name")))
        // The pick is done once the new-post screen's preview list holds an item.
        AppLauncher.waitFor { post.imageContainer.adapter?.itemCount?.takeIf { it > 0 } }!!
    }

    /** Posts [text] and waits for its row on the wall to show one media page laid out at its size. */
    private fun postedMediaPage(shot: String, text: String): ViewPager? {
        // The row's media pager is awaited until it holds one page and has been laid out with a
        // height above 0.
        val pages = postAndFindOnWall(shot, text)!!.findViewById<ViewPager>(R.id.image_list_pager)!!
        return AppLauncher.waitFor { pages.takeIf { it.adapter!!.count == 1 && it.height > 0 } }
    }

    @Test
    fun aPictureFromTheGalleryIsUploadedAndShownInThePost() {
        val post = openNewPost("addpost-media")
        // An 8 by 8 bitmap filled with red is saved as PNG, so any pixel of the drawn picture is
        // red.
        pickFromGallery(post, 0, "picked.png") { f -> f.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it) } }
        post.postMessageText.setText("A picture from the gig")
        // the upload's address answers the uploaded bytes: the wall draws them
        assertEquals(Color.RED, drawnColor(postedMediaPage("addpost-media-1", "A picture from the gig")!!))
    }

    @Test
    fun aVideoFromTheGalleryIsUploadedAndShownInThePost() {
        val post = openNewPost("addpost-video")
        // The file holds 64 bytes counting up from 0. The test only needs a non-empty upload.
        pickFromGallery(post, 1, "clip.mp4") { f -> f.writeBytes(ByteArray(64) { it.toByte() }) }
        post.postMessageText.setText("A clip from the gig")
        // a fresh upload has no transcoded versions yet: the post shows the video as processing
        val row = postAndFindOnWall("addpost-video-1", "A clip from the gig")!!
        // Waits for the app's own processing string on the posted row.
        assertNotNull(AppLauncher.waitFor { texts(row).firstOrNull { it == home.getString(R.string.postwidgets_processing) } })
    }

    /** The gallery app's side of a pick: its content address names the file that the test wrote into the cache. */
    class GalleryProvider : ContentProvider() {
        /**
         * There is nothing to set up, and returning true marks the provider ready.
         */
        override fun onCreate() = true
        /**
         * Returns one row whose display name is "gallery-" followed by the address's last segment,
         * so "picked.png" is named "gallery-picked.png".
         */
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME)).apply { addRow(arrayOf("gallery-" + uri.lastPathSegment)) }
        /**
         * Opens the cache file named by the address's last segment, read only. A missing file
         * throws.
         */
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
            ParcelFileDescriptor.open(File(context!!.cacheDir, uri.lastPathSegment!!), ParcelFileDescriptor.MODE_READ_ONLY)
        /**
         * Every address is reported as image/png.
         */
        override fun getType(uri: Uri) = "image/png"
        /**
         * Insert gives back no address, and delete and update change 0 rows.
         */
        override fun insert(uri: Uri, v: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    /**
     * Searches the view tree depth first for the first ListView, here the picker dialog's option
     * list.
     */
    private fun findList(view: View): ListView? = when (view) {
        is ListView -> view
        is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { findList(view.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    @Test
    fun theChosenGroupGetsThePostAtTheTopOfItsFeed() {
        val post = openNewPost("addpost-group")
        // The settings button asks for a group through an activity started for result.
        post.postSettingsButton.performClick()
        val ask = shadowOf(home).nextStartedActivityForResult!!
        // Robolectric does not start that activity, so it is built by hand from the recorded
        // intent's class name and intent, then set up.
        val chooser = Robolectric.buildActivity(Class.forName(ask.intent.component!!.className) as Class<Activity>, ask.intent).setup().get()
        val list = chooser.findViewById<ListView>(R.id.select_group_list)!!
        // Waits until the list's adapter has an item equal to "Fans" and takes its position.
        val fans = AppLauncher.waitFor { list.adapter?.let { a -> (0 until a.count).firstOrNull { a.getItem(it) == "Fans" } } }!!
        list.performItemClick(null, fans, 0)
        // The chooser's own result code and intent are handed back to the new-post screen as its
        // result.
        shadowOf(home).receiveResult(ask.intent, shadowOf(chooser).resultCode, shadowOf(chooser).resultIntent)
        assertTrue(post.groupName.text == "Fans")
        post.postMessageText.setText("Off to the Fans wall")
        assertNotNull(postAndFindOnWall("addpost-group-1", "Off to the Fans wall"))
    }

    /** The GIF picker that the new-post screen opens: trending GIFs, a search, and the picked GIF in the post. */
    @Test
    fun aGifPickedAfterASearchGoesIntoThePost() = Screens.withGifs {
        val post = openNewPost("addpost-gif")
        post.addGifButton.performClick()
        // Searches "cat" in the GIF picker and picks a result.
        Screens.pickGif(home, "cat")
        // Waits for the preview list's first item to arrive.
        val picked = AppLauncher.waitFor { (post.imageContainer.adapter as app.inject.postonwall.MediaAdapter).items().firstOrNull() }
        assertTrue((picked as app.inject.postonwall.ImagePreviewItem.GifItem).giphyId == "gif-cat")
        post.postMessageText.setText("A GIF for the wall")
        // the post keeps its GIF, whose address on the stand-in answers its small image
        assertEquals(0xFF000000.toInt() or MediaRoutes.PICTURE_COLOR, drawnColor(postedMediaPage("addpost-gif-1", "A GIF for the wall")!!))
    }

    /** The centre pixel of the picture that the wall drew in its media [pages], once the decoded image is there (not the grey box). */
    private fun drawnColor(pages: ViewPager): Int? = AppLauncher.waitFor {
        (pages.getChildAt(0)?.findViewById<ImageView>(R.id.widget_media_image)?.drawable as? BitmapDrawable)?.bitmap?.let { it.getPixel(it.width / 2, it.height / 2) }
    }

    @Test
    fun aLinkInTheTextShowsItsPreviewCard() {
        val configuration = AppLauncher.server.store.seed.getAsJsonObject("configuration")
        // The realtime block goes into the configuration before the start, and retireClients is
        // called on the server's realtime side before the app starts.
        configuration.add("pubnub", JsonParser.parseString("""{"subscribe_key":"sub-local","prefix":""}"""))
        AppLauncher.server.realtime.retireClients()
        try {
            val post = openNewPost("addpost-link")
            // The text ends with a space after the link.
            post.postMessageText.setText("Please look example.org ")
            // the stand-in titles a link's card by its host
            val title = AppLauncher.waitFor { post.linkPreview.findViewById<TextView>(R.id.title)?.takeIf { it.text == "example.org" } }
            AppLauncher.screenshot(home, "addpost-link-1")
            assertNotNull(title)
        } finally {
            // Restores the shared configuration.
            configuration.remove("pubnub")
        }
    }

    @Test
    fun anEmptyPostIsNotSent() {
        val post = openNewPost("addpost-empty")
        post.postMessageText.setText("   ")
        // Text of three spaces counts as empty and leaves the post button disabled.
        assertTrue(!home.findViewById<View>(R.id.post_button)!!.isEnabled)
    }

    @Test
    fun offlineThePostButtonShowsTheNoInternetMessage() {
        val post = openNewPost("addpost-offline")
        post.postMessageText.setText("Sent from the tube")
        // With no active network, the app sees itself as offline when the button is pressed.
        shadowOf(home.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        home.findViewById<View>(R.id.post_button)!!.performClick()
        // The message is looked for among all the window's shown texts.
        val message = AppLauncher.waitFor { texts(home.window.decorView).firstOrNull { it == "No Internet Connection" } }
        AppLauncher.screenshot(home, "addpost-offline-1")
        assertNotNull(message)
    }
}
