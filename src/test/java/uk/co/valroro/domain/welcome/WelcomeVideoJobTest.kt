/*
 * Starts the app signed out with a bundled configuration that names a welcome video and two
 * onboarding pages. That configuration is set once before the class runs and cleared after it. The
 * first test also adds a legal onboarding page to the server's configuration, so "Continue" leads
 * to the terms screen, then through both pages to sign-in; the second test leaves it out and lands
 * straight on the first page. onboardingPage checks one page and presses its button, and
 * AppLauncher.follow gives the next activity each press started.
 */
package uk.co.valroro.domain.welcome

import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.google.gson.JsonParser
import launcher.AppLauncher
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import uk.co.valroro.application.TestDiscipleApplication
import uk.co.valroro.gifting4women.R

/**
 * Signed out, in a build whose bundled configuration names an onboarding video and two onboarding
 * pages: the start plays the welcome video, whose "Continue" goes through the terms screen (an
 * onboarding page in the server's legal configuration) and the onboarding pages to sign-in.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WelcomeVideoJobTest {

    companion object {
        /**
         * The server's address comes from a system property, and the !! fails at once if it is not
         * set.
         */
        private val server get() = System.getProperty("disciple.server")!!

        @BeforeClass @JvmStatic fun bundleVideoAndPages() {
            // Set on the test application before any test starts the app, so every start in this
            // class reads it.
            TestDiscipleApplication.bundledConfiguration = JsonParser.parseString("""{
                "onboarding_video_url": "$server/files/video52.mp4",
                "onboarding_webviews": [
                  {"title_text": "Meet the club", "bg_colour": "#FF3949AB", "webview_url": "$server/onboarding/1.html", "button_text": "Next"},
                  {"title_text": "Members only", "bg_colour": "#FF00897B", "webview_url": "$server/onboarding/2.html", "button_text": "Join"}]}""").asJsonObject
        }

        @AfterClass @JvmStatic fun ownConfiguration() {
            // Cleared after the class so other test classes start with no bundled configuration.
            TestDiscipleApplication.bundledConfiguration = null
        }
    }

    /** The onboarding page [page] shows [title] and [url], and its button [button] is pressed. */
    private fun onboardingPage(page: android.app.Activity, title: String, url: String, button: String) {
        // The activity is checked by its simple name, spelt as the class has it.
        assertEquals("OnboardingWebActvity", page.javaClass.simpleName)
        assertEquals(title, page.findViewById<TextView>(R.id.webviewTitle)!!.text.toString())
        // lastLoadedUrl is the address the web view was last asked to load.
        assertEquals(url, shadowOf(page.findViewById<WebView>(R.id.webview)!!).lastLoadedUrl)
        val next = page.findViewById<TextView>(R.id.getstarted)!!
        assertEquals(button, next.text.toString())
        // The press starts the next screen, which the caller follows.
        next.performClick()
    }

    @Test
    fun theWelcomeVideoLeadsThroughTheTermsAndTheOnboardingPagesToSignIn() {
        val configuration = AppLauncher.server.store.seed.getAsJsonObject("configuration")
        val legal = "$server/legal/welcome.html"
        // The same legal layout as the welcome test, with the onboarding entry at the plain
        // welcome page address.
        configuration.add("legal", JsonParser.parseString("""{"privacy_policy":{"version":3,"url":"$legal#pp"},"terms_conditions":{"version":4,"url":"$legal#tc"},"onboarding":{"version":1,"url":"$legal"}}"""))
        try {
            val video = AppLauncher.start(screens = 2, shotPrefix = "welcome-video").last()
            assertEquals("WelcomeVideoActivity", video.javaClass.simpleName)
            // The video screen receives the video's address in its "initialUrl" extra.
            assertEquals("$server/files/video52.mp4", video.intent.getStringExtra("initialUrl"))
            video.findViewById<View>(R.id.btn_continue)!!.performClick()
            val terms = AppLauncher.follow(video)
            // The terms screen loads the legal onboarding address.
            assertEquals(legal, shadowOf(terms.findViewById<WebView>(R.id.webview)!!).lastLoadedUrl)
            terms.findViewById<View>(R.id.getstarted)!!.performClick()
            val first = AppLauncher.follow(terms)
            onboardingPage(first, "Meet the club", "$server/onboarding/1.html", "Next")
            val second = AppLauncher.follow(first)
            onboardingPage(second, "Members only", "$server/onboarding/2.html", "Join")
            // After the second page's button, the sign-in screen follows.
            assertEquals("MagicLinkEmailActivity", AppLauncher.follow(second).javaClass.simpleName)
        } finally {
            // Removes the legal block so the second test, and tests in other classes, start
            // without it.
            configuration.remove("legal")
        }
    }

    @Test
    fun withoutALegalOnboardingPageTheVideoContinuesToTheFirstOnboardingPage() {
        // No legal block is added here, so Continue goes straight to the first onboarding page.
        val video = AppLauncher.start(screens = 2, shotPrefix = "welcome-video-pages").last()
        video.findViewById<View>(R.id.btn_continue)!!.performClick()
        onboardingPage(AppLauncher.follow(video), "Meet the club", "$server/onboarding/1.html", "Next")
    }
}
