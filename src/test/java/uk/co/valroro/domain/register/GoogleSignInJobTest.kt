package uk.co.valroro.domain.register

import android.app.Activity
import android.view.View
import android.widget.EditText
import launcher.AppLauncher
import launcher.GoogleSignInService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import uk.co.valroro.gifting4women.R

/** Signed out, with password sign-in configured: welcome, "Get started", then the form's Google button through Google's sign-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GoogleSignInJobTest {

    private val configuration get() = AppLauncher.server.store.seed.getAsJsonObject("configuration")

    @Before fun passwordSignIn() = configuration.addProperty("login_using_magic_links", false)
    @After fun magicLinks() {
        configuration.addProperty("login_using_magic_links", true)
        GoogleSignInService.signOut()
    }

    /** From the start to the form, whose Google button is pressed and Google's sign-in answers. */
    private fun signInWithGoogle(): Activity {
        val welcome = AppLauncher.start(screens = 2, shotPrefix = "google").last()
        welcome.findViewById<View>(R.id.getstarted)!!.performClick()
        val form = AppLauncher.follow(welcome)
        form.findViewById<View>(R.id.google_register_text)!!.performClick()
        GoogleSignInService.answer(form)
        return form
    }

    @Test
    fun aGoogleUserWithTheFansAddressSignsInAndReachesHome() {
        GoogleSignInService.signIn("google-fan", "fan@example.org", "Fan On Google")
        assertEquals("MainActivity", AppLauncher.follow(signInWithGoogle()).javaClass.simpleName)
    }

    @Test
    fun aNewGoogleUserIsRegisteredAndNamesThemselves() {
        GoogleSignInService.signIn("google-new-${System.nanoTime()}", "google${System.nanoTime()}@example.org", "Googled Joiner")
        val account = AppLauncher.follow(signInWithGoogle())
        assertEquals("UpdateAccountActivity", account.javaClass.simpleName)
        assertEquals("Googled Joiner", account.findViewById<EditText>(R.id.et_display_name)!!.text.toString())
    }

    @Test
    fun signedOutOfGoogleNothingHappens() {
        val form = signInWithGoogle()
        AppLauncher.waitFor(20) { null }
        assertEquals(View.GONE, form.findViewById<View>(R.id.progress_bar_container)!!.visibility)
        assertNull(shadowOf(form).nextStartedActivity)
    }
}
