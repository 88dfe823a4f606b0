/*
 * Drives the signed-in home activity under Robolectric through the SignedInHome helpers. start
 * opens the activity, optionally with a launch intent, and tabs, side-menu sections or deep links
 * then lead to screens. The tests check each screen's fragment type, texts, web page URL or
 * toolbar icons. Screens fill in after opening, so each check polls with AppLauncher.waitFor
 * instead of reading views once. Deep links come either from an intent built the way a tapped push
 * carries it or from a VIEW intent resolved to the app's own activity, with screenshots taken at
 * named points.
 */
package uk.co.valroro.activity

import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import android.widget.TextView
import launcher.AppLauncher
import launcher.SignedInHome.current
import launcher.SignedInHome.openSection
import launcher.SignedInHome.shown
import launcher.SignedInHome.start
import launcher.SignedInHome.tab
import launcher.AppLauncher.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.annotation.GraphicsMode
import uk.co.valroro.disciple.core.deeplink.createDeepLinkJson
import uk.co.valroro.domain.article.ArticleFragment
import uk.co.valroro.domain.events.EventViewFragment
import uk.co.valroro.domain.messages.ConversationsFragment
import uk.co.valroro.domain.music.MusicPagerFragment
import uk.co.valroro.domain.notificationcentre.NotificationCentreFragment
import uk.co.valroro.domain.wall.account.AccountWallFragmentV2
import uk.co.valroro.domain.webview.WebViewFragment
import uk.co.valroro.fragment.MenuFragment
import uk.co.valroro.gcm.GcmReceiverNew
import uk.co.valroro.gifting4women.R

/** Signed in, the home screen: its bottom tabs, its side menu's sections and deep links from a push or a link. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HomeJobTest {

    @Test
    fun eachBottomTabOpensItsScreen() {
        // The tabs are switched one after another on one activity, so each assert checks the
        // screen that the latest tab opened.
        val home = start("tabs")
        tab(home, R.id.messages); assertNotNull(shown<ConversationsFragment>(home))
        tab(home, R.id.profile); assertNotNull(shown<AccountWallFragmentV2>(home))
        tab(home, R.id.notifications); assertNotNull(shown<NotificationCentreFragment>(home))
        tab(home, R.id.menu)
        val menu = shown<MenuFragment>(home)!!
        // The menu's rows appear after it opens, so the wait polls until Archive is among its
        // texts.
        val listed = AppLauncher.waitFor { texts(menu.view).takeIf { "Archive" in it } }!!
        AppLauncher.screenshot(home, "tabs-menu")
        // filter keeps order and duplicates, so this holds only if each of the four labels appears
        // exactly once and in this order, whatever rows surround them.
        assertEquals(listOf("Wall", "Fans", "Archive", "Music"), listed.filter { it in setOf("Wall", "Fans", "Archive", "Music") })
    }

    @Test
    fun theSideMenuOpensTheMusicSection() {
        val home = start("menu")
        openSection(home, "Music")
        assertNotNull(shown<MusicPagerFragment>(home))
        AppLauncher.screenshot(home, "menu-music")
    }

    /** The launcher's intent as a tapped push notification with the link [path] hands it over (GcmReceiverNew). */
    private fun push(path: String) = Intent(RuntimeEnvironment.getApplication(), StartupActivity::class.java)
        .putExtra(GcmReceiverNew.deepLinkKey, createDeepLinkJson("News", 7, path, 1, 0, 0).toString()).putExtra(GcmReceiverNew.flagKey, true)

    /** Whether a text that the screen [T] shows, once shown, is [text]. */
    private inline fun <reified T : androidx.fragment.app.Fragment> showsText(home: androidx.fragment.app.FragmentActivity, text: String) =
        AppLauncher.waitFor { current<T>(home)?.view?.let { v -> texts(v).firstOrNull { text in it } } } != null

    @Test
    fun aPushOpensTheGroupItNames() {
        // showsText matches any text that contains the wanted one, so a longer post text still
        // counts.
        val home = start("push-group", push("/groups/2"))
        assertTrue(showsText<uk.co.valroro.domain.wall.WallFragmentV2>(home, "Hello everyone"))
    }

    @Test
    fun aPushOpensThePostItNames() {
        val home = start("push-post", push("/posts/11"))
        assertTrue(showsText<uk.co.valroro.domain.post.CommentsFragmentV2>(home, "New song out on Friday"))
    }

    @Test
    fun aPushOpensTheEventItNames() {
        val home = start("push", push("/events/50"))
        val event = shown<EventViewFragment>(home)!!
        // An exact match here, unlike showsText.
        val title = AppLauncher.waitFor { texts(event.view).firstOrNull { it == "Summer Show" } }
        AppLauncher.screenshot(home, "push-event")
        assertEquals("Summer Show", title)
    }

    @Test
    fun aLinkOpensTheArticleItNamesUnderItsTitle() {
        val app = RuntimeEnvironment.getApplication()
        // setPackage limits resolution to this app, single() fails unless exactly one activity
        // takes the link, and setClassName makes the intent explicit for start.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://gifting4women.link/articles/70")).setPackage(app.packageName)
        link.setClassName(app, app.packageManager.queryIntentActivities(link, 0).single().activityInfo.name)
        val home = start("link", link)
        assertNotNull(shown<ArticleFragment>(home))
        // The title is read from the activity's toolbar rather than from the fragment's view, and
        // polled until it reads the expected text.
        val title = AppLauncher.waitFor { home.findViewById<TextView>(R.id.toolbar_text)?.text?.toString()?.takeIf { it == "Road notes" } }
        AppLauncher.screenshot(home, "link-article")
        assertEquals("Road notes", title)
    }

    @Test
    fun theWebSectionOpensItsPageInTheWebView() {
        val home = start("web")
        openSection(home, "Tour site")
        val page = shown<WebViewFragment>(home)!!.requireView().findViewById<WebView>(R.id.webview)!!
        // Robolectric's WebView shadow reports null for lastLoadedUrl until a URL is loaded, so
        // the wait ends at the first load.
        assertEquals("https://tour.example.org/dates", AppLauncher.waitFor { shadowOf(page).lastLoadedUrl })
    }

    @Test
    fun theWebSectionOpensItsPageWhenNoTokenIsStored() {
        val home = start("web-no-token")
        openSection(home, "Tour site")
        // the stored token is gone; the session's account stays
        shown<WebViewFragment>(home)!!.loginDataVault.clear()
        // Reopening the section makes a new load, which must reach the same address without the
        // cleared token.
        openSection(home, "Tour site")
        val page = shown<WebViewFragment>(home)!!.requireView().findViewById<WebView>(R.id.webview)!!
        assertEquals("https://tour.example.org/dates", AppLauncher.waitFor { shadowOf(page).lastLoadedUrl })
    }

    @Test
    fun backOnTheHomeScreenAsksToPressAgain() {
        val home = start("back")
        // A single back press only shows the toast; the activity stays open.
        home.onBackPressed()
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theActionBarShowsEachScreensIcons() {
        val home = start("actionbar")
        // Waits for the view with this id to exist and be shown, and reports whether it did.
        fun shownNow(id: Int) = AppLauncher.waitFor { home.findViewById<android.view.View>(id)?.takeIf { it.isShown } } != null
        openSection(home, "Tour site")
        assertNotNull(shown<WebViewFragment>(home))
        // The web section shows the menu and back buttons; the archive section opened next must
        // show the search indicator.
        assertTrue(shownNow(R.id.menu_button) && shownNow(R.id.toolbar_back_button))
        openSection(home, "Tour media")
        assertNotNull(shown<uk.co.valroro.domain.archive.ArchiveFolderFragment>(home))
        assertTrue(shownNow(R.id.search_indicator))
        AppLauncher.screenshot(home, "actionbar-archive")
    }

    @Test
    fun aShareablePushedWebLinkOpensInTheWebViewWithTheShareIcon() {
        // The link is put into the payload's dm field as a JSON string, not as a nested object.
        val link = com.google.gson.JsonObject().apply { addProperty("path", "https://tour.example.org/dates"); addProperty("shareable", true) }
        val payload = com.google.gson.JsonObject().apply { addProperty("message", "Tour dates"); addProperty("dm", link.toString()) }
        // Unlike push, this intent carries no flagKey extra.
        val home = start("push-web", Intent(RuntimeEnvironment.getApplication(), StartupActivity::class.java).putExtra(GcmReceiverNew.deepLinkKey, payload.toString()))
        val page = shown<WebViewFragment>(home)!!.requireView().findViewById<WebView>(R.id.webview)!!
        assertEquals("https://tour.example.org/dates", AppLauncher.waitFor { shadowOf(page).lastLoadedUrl })
        // The link's shareable flag is expected to bring up the share icon once the page is open.
        assertNotNull(AppLauncher.waitFor { home.findViewById<android.view.View>(R.id.share_indicator)?.takeIf { it.isShown } })
        AppLauncher.screenshot(home, "push-web")
    }
}
