/*
 * Drives the signed-in app under Robolectric through the archive sections of the side menu. Each
 * test starts home under a screenshot name, opens a section and clicks rows that item() finds. It
 * then asserts what follows: a fragment found by tag, a started activity, a viewer intent, a
 * dialog or a like count. item() waits for the named ArchiveItem in the adapter and scrolls to it
 * first, because the list only has views for rows in reach. allow() grants the permission that
 * opening a document asks for, and started() drains the queue of started activities until one
 * matches.
 */
package uk.co.valroro.domain.archive

import android.Manifest
import android.content.pm.PackageManager
import androidx.recyclerview.widget.RecyclerView
import app.archive.viewholder.ArchiveAdapter
import launcher.AppLauncher
import launcher.SignedInHome.openSection
import launcher.SignedInHome.row
import launcher.SignedInHome.shown
import launcher.SignedInHome.start
import launcher.AppLauncher.texts
import okhttp3.Headers.Companion.toHeaders
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import uk.co.valroro.disciple.core.repository.archive.model.ArchiveItem
import uk.co.valroro.disciple.core.repository.archive.model.ArchiveItemType
import uk.co.valroro.domain.article.ArticleFragment
import uk.co.valroro.domain.video.MediaViewActivity2
import uk.co.valroro.gifting4women.R

/** Signed in, the side menu's archive sections: folders, the items of a folder by kind, and opening them. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ArchiveJobTest {

    /**
     * Most tests work inside the Tour media folder, so this starts home under the screenshot name
     * and opens that section in one step.
     */
    private fun tourMedia(shot: String) = start(shot).also { openSection(it, "Tour media") }

    /** The row of the shown folder's item [name], scrolled into view. */
    private fun item(home: androidx.fragment.app.FragmentActivity, name: String): android.view.View {
        val list = shown<ArchiveFolderFragment>(home)!!.requireView().findViewById<RecyclerView>(R.id.recycler_view)!!
        // indexOfFirst gives -1 while the item is missing, and takeIf turns that into null so
        // waitFor keeps trying. Entries that are not ArchiveItem never match, because the as? cast
        // gives null for them.
        val at = AppLauncher.waitFor { (list.adapter as ArchiveAdapter).getItems().indexOfFirst { (it as? ArchiveItem)?.name == name }.takeIf { it >= 0 } }!!
        // Scrolling first makes the list bind a view for that row, so row() can find it by its
        // text.
        list.scrollToPosition(at)
        return row({ list }, R.id.recycler_view, name)!!
    }

    /** Answers the app's last permission request as the user who allows it. */
    private fun allow(home: androidx.fragment.app.FragmentActivity) {
        val asked = AppLauncher.waitFor { shadowOf(home).lastRequestedPermission }!!
        // The result array holds one PERMISSION_GRANTED per requested permission, so asking for
        // two permissions gives two grants.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
    }

    /** The first activity that the app starts from now on that [wanted] picks. */
    private fun started(home: androidx.fragment.app.FragmentActivity, wanted: (android.content.Intent) -> Boolean) =
        AppLauncher.waitFor { generateSequence { shadowOf(home.application).nextStartedActivity }.firstOrNull(wanted) }

    @Test
    fun theArchiveSectionListsItsFolders() {
        val home = start("archive-folders")
        openSection(home, "Archive")
        val folder = item(home, "Backstage")
        AppLauncher.screenshot(home, "archive-folders")
        // isShown checks that the folder row is really visible after the scroll, not only bound.
        assertTrue(folder.isShown)
    }

    @Test
    fun aPremiumFolderAsksANonSubscriberToSubscribe() {
        val home = start("archive-premium")
        openSection(home, "Archive")
        item(home, "Backstage").performClick()
        // The test passes once a fragment tagged NO_SUB is attached, so the click must lead to
        // that fragment.
        assertTrue(AppLauncher.waitFor { home.supportFragmentManager.findFragmentByTag("NO_SUB") } != null)
    }

    @Test
    fun aFolderListsItsItemsWithTheirKinds() {
        val home = tourMedia("archive-items")
        // Waiting for the folder's last row makes sure its items have loaded before the adapter is
        // read.
        item(home, "Road notes")
        val list = shown<ArchiveFolderFragment>(home)!!.view!!.findViewById<RecyclerView>(R.id.recycler_view)!!
        // The cast is unchecked: any entry that is not an ArchiveItem would fail inside associate.
        @Suppress("UNCHECKED_CAST")
        val kinds = ((list.adapter as ArchiveAdapter).getItems() as List<ArchiveItem>).associate { it.name to it.fileType }
        AppLauncher.screenshot(home, "archive-items")
        // associate keeps the last fileType for a repeated name, so the map holds exactly one kind
        // for each of the five names.
        assertEquals(mapOf("Crowd shot" to ArchiveItemType.IMAGE, "Soundcheck clip" to ArchiveItemType.VIDEO, "Soundcheck take" to ArchiveItemType.AUDIO,
            "Set list" to ArchiveItemType.DOCUMENT, "Road notes" to ArchiveItemType.ARTICLE), kinds)
        // texts(list) reads the displayed text, so this checks that the row shows on screen and
        // not only in the adapter.
        assertTrue("Road notes" in texts(list))
    }

    @Test
    fun anImageAndAVideoOpenInTheMediaViewer() {
        val home = tourMedia("archive-media")
        item(home, "Crowd shot").performClick()
        // nextStartedActivity takes the intent off the queue, so the check after the video click
        // sees only that click's intent.
        assertEquals(MediaViewActivity2::class.java.name, AppLauncher.waitFor { shadowOf(home).nextStartedActivity }?.component?.className)
        item(home, "Soundcheck clip").performClick()
        assertEquals(MediaViewActivity2::class.java.name, AppLauncher.waitFor { shadowOf(home).nextStartedActivity }?.component?.className)
    }

    @Test
    fun aDocumentOpensInAPdfViewer() {
        val home = tourMedia("archive-pdf")
        item(home, "Set list").performClick()
        // Opening a document asks for a permission first; the viewer intent follows only after the
        // grant.
        allow(home)
        // Skips started intents that have no MIME type and takes the first that has one.
        val viewer = started(home) { it.type != null }!!
        assertEquals("application/pdf", viewer.type)
        assertTrue(viewer.data.toString().endsWith("/files/setlist.pdf"))
    }

    @Test
    fun aDownloadedDocumentWithoutAPdfViewerOpensTheNoPdfViewerScreen() {
        val home = tourMedia("archive-nopdf")
        // the document was downloaded before (where the app's download puts it); the phone has no app that shows a PDF
        java.io.File(home.application.getExternalFilesDir("DocumentDownloads4"), "Set list.pdf").writeText("%PDF-1.4")
        item(home, "Set list").performClick()
        allow(home)
        // With checkActivities on, Robolectric throws when no activity resolves an intent, so no
        // PDF viewer is found. The finally block turns it off again so later tests are not
        // affected.
        shadowOf(home.application).checkActivities(true)
        try {
            val next = started(home) { it.component?.className == uk.co.valroro.activity.NoPdfViewerActivity::class.java.name }!!
            // A started intent is only recorded, so the test builds NoPdfViewerActivity from it
            // itself to see its dialog.
            val screen = org.robolectric.Robolectric.buildActivity(uk.co.valroro.activity.NoPdfViewerActivity::class.java, next).setup().get()
            // Reads the message text of every dialog shown so far and skips dialogs that have no
            // message view.
            val messages = org.robolectric.shadows.ShadowDialog.getShownDialogs().mapNotNull { it.findViewById<android.widget.TextView>(android.R.id.message)?.text?.toString() }
            assertTrue("You don't have an app to view PDF files on your device but you can install the Google PDF Viewer to access this content" in messages)
            AppLauncher.screenshot(screen, "archive-nopdf-screen")
        } finally {
            shadowOf(home.application).checkActivities(false)
        }
    }

    @Test
    fun anArticleIsReadLikedAndUnliked() {
        val home = tourMedia("archive-article")
        item(home, "Road notes").performClick()
        val article = shown<ArticleFragment>(home)!!
        // The like button is taken only once it is shown, because the article view fills in after
        // loading.
        val like = AppLauncher.waitFor { article.view?.findViewById<android.view.View>(R.id.like_post_button)?.takeIf { it.isShown } }!!
        // the web view is asked for the stand-in's AMP page of the article (Robolectric's web view fetches nothing: the test fetches it as asked)
        val web = shadowOf(article.requireView().findViewById<android.webkit.WebView>(R.id.webview)!!)
        assertEquals(AppLauncher.server.url() + "/api/v2/articles/70/amp", web.lastLoadedUrl)
        // The recorded extra headers are sent as well, so the page fetched is the one the web view
        // was asked for.
        val page = OkHttpClient().newCall(Request.Builder().url(web.lastLoadedUrl).headers(web.lastAdditionalHttpHeaders.toHeaders()).build()).execute().body!!.string()
        assertTrue(page, "<h1>Road notes</h1>" in page)
        val count = article.requireView().findViewById<android.widget.TextView>(R.id.like_count)!!
        like.performClick()
        // The count goes from empty to "1" on the like, and the assertion below shows that a zero
        // count displays as empty text.
        assertEquals("1", AppLauncher.waitFor { count.text.toString().takeIf { it == "1" } })
        // Waiting for the selected icon makes the screenshot show the liked state.
        AppLauncher.waitFor { article.requireView().findViewById<android.view.View>(R.id.like_post_button_icon)?.takeIf { it.isSelected } }
        AppLauncher.screenshot(home, "archive-article-liked")
        like.performClick()
        // A second click takes the like back, so the count text returns to empty.
        assertEquals("", AppLauncher.waitFor { count.text.toString().takeIf { it == "" } })
    }

    @Test
    fun aPushNamingAMissingFolderShowsTheCodesMessage() {
        // The deep-link payload names the path /archive/99, and the test expects the app to show
        // its folder error for it.
        val payload = uk.co.valroro.disciple.core.deeplink.createDeepLinkJson("New photos", 8, "/archive/99", 1, 0, 0)
        // The app starts from StartupActivity with the payload as a string extra under
        // GcmReceiverNew.deepLinkKey.
        start("archive-missing", android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), uk.co.valroro.activity.StartupActivity::class.java)
            .putExtra(uk.co.valroro.gcm.GcmReceiverNew.deepLinkKey, payload.toString()))
        // Takes the newest dialog only when it is an AlertDialog, and waits until one appears.
        val dialog = AppLauncher.waitFor { org.robolectric.shadows.ShadowDialog.getLatestDialog() as? androidx.appcompat.app.AlertDialog }!!
        assertEquals("This folder could not be opened.", dialog.findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString())
    }
}
