/*
 * Starts the app signed out and walks the welcome screen's "Get started" path twice: once with a
 * legal onboarding page added to the server's configuration, and once offline. AppLauncher.start
 * returns the started screens, the last being the welcome screen. AppLauncher.follow gives the
 * activity each click started, so the test steps from screen to screen. The added legal block is
 * removed in finally so the shared seed stays as it was.
 */
package uk.co.valroro.domain.welcome

import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.google.gson.JsonParser
import launcher.AppLauncher
import android.content.Context
import android.net.ConnectivityManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import uk.co.valroro.gifting4women.R

/** Signed out: the welcome image's "Get started" with an onboarding page configured opens the terms screen, whose "I agree" goes on to sign-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WelcomeJobTest {

    @Test
    fun theConfiguredOnboardingPageIsAgreedAndSignInFollows() {
        val configuration = AppLauncher.server.store.seed.getAsJsonObject("configuration")
        val page = "${AppLauncher.server.url()}/legal/onboarding.html"
        // The onboarding entry has version 1 and the page's plain address. The privacy and terms
        // entries point at fragments of the same page.
        configuration.add("legal", JsonParser.parseString("""{"privacy_policy":{"version":3,"url":"$page#pp"},"terms_conditions":{"version":4,"url":"$page#tc"},"onboarding":{"version":1,"url":"$page"}}"""))
        try {
            val welcome = AppLauncher.start(screens = 2, shotPrefix = "welcome").last()
            welcome.findViewById<View>(R.id.getstarted)!!.performClick()
            val terms = AppLauncher.follow(welcome)
            // The terms screen loads the onboarding address itself, with no fragment.
            assertEquals(page, shadowOf(terms.findViewById<WebView>(R.id.webview)!!).lastLoadedUrl)
            val agree = terms.findViewById<TextView>(R.id.getstarted)!!
            assertEquals(terms.getString(R.string.i_agree), agree.text.toString())
            agree.performClick()
            // The sign-in screen is recognised by its class's simple name.
            assertEquals("MagicLinkEmailActivity", AppLauncher.follow(terms).javaClass.simpleName)
        } finally {
            configuration.remove("legal")
        }
    }

    /** Offline, "Get started" shows the code's no-connection message and opens nothing. */
    @Test
    fun offlineGetStartedShowsNoConnectionAndStays() {
        val welcome = AppLauncher.start(screens = 2, shotPrefix = "welcome-offline").last()
        // The network is taken away after the start, so only the click sees the app offline.
        shadowOf(welcome.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        welcome.findViewById<View>(R.id.getstarted)!!.performClick()
        assertTrue(AppLauncher.shows(welcome, "No Internet Connection"))
        // Null here means the click started no activity.
        assertNull(shadowOf(welcome).nextStartedActivity)
    }
}
