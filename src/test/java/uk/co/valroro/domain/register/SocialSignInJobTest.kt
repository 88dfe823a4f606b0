/*
 * Drives social sign-in end to end under Robolectric. Before each test the server seed's
 * configuration is switched to password sign-in, and after it the flag goes back to magic links
 * and both services are signed out. A test first signs into the Google or Facebook service, or
 * leaves it signed out. signInWith then walks from the welcome screen to the form, presses that
 * service's button and lets the service answer. The test then follows the screen that opens, or
 * checks that none does.
 */
package uk.co.valroro.domain.register

import android.app.Activity
import android.view.View
import android.widget.EditText
import launcher.AppLauncher
import launcher.FacebookSignInService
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

/** Signed out, with password sign-in configured: welcome, "Get started", then the form's Google or Facebook button through that service's sign-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SocialSignInJobTest {

    /**
     * Read again on every access, so both hooks write into the same seed object held by the
     * launcher's server store.
     */
    private val configuration get() = AppLauncher.server.store.seed.getAsJsonObject("configuration")

    /**
     * Runs before each test, so every test here sees login_using_magic_links set to false.
     */
    @Before fun passwordSignIn() = configuration.addProperty("login_using_magic_links", false)
    /**
     * Puts the flag back and signs both services out after each test, so an account signed in here
     * never carries into the next test.
     */
    @After fun magicLinks() {
        configuration.addProperty("login_using_magic_links", true)
        GoogleSignInService.signOut()
        FacebookSignInService.signOut()
    }

    /** From the start to the form, whose [button] is pressed and the service's sign-in screen [answers]. */
    private fun signInWith(button: Int, answers: (Activity) -> Unit): Activity {
        // Two screens are launched with screenshots prefixed social, and the last of them is the
        // welcome screen.
        val welcome = AppLauncher.start(screens = 2, shotPrefix = "social").last()
        welcome.findViewById<View>(R.id.getstarted)!!.performClick()
        // follow returns the activity that the Get started click started, which is the form.
        val form = AppLauncher.follow(welcome)
        form.findViewById<View>(button)!!.performClick()
        // The answer comes after the press, since the press is what asks the service for an
        // account. The form itself is returned so callers can follow it or check that it stayed
        // put.
        answers(form)
        return form
    }

    private fun signInWithGoogle() = signInWith(R.id.google_register_text, GoogleSignInService::answer)

    private fun signInWithFacebook() = signInWith(R.id.facebook_register_button_text, FacebookSignInService::answer)

    /** Signed out of the service, the form's progress goes and no screen opens. */
    private fun nothingHappens(form: Activity) {
        // The block never yields a value, so this only lets time pass for the given length, giving
        // a late reaction the chance to show before the checks.
        AppLauncher.waitFor(20) { null }
        assertEquals(View.GONE, form.findViewById<View>(R.id.progress_bar_container)!!.visibility)
        // A null next started activity means the form started no screen at all.
        assertNull(shadowOf(form).nextStartedActivity)
    }

    @Test
    fun aGoogleUserWithTheFansAddressSignsInAndReachesHome() {
        GoogleSignInService.signIn("google-fan", "fan@example.org", "Fan On Google")
        assertEquals("MainActivity", AppLauncher.follow(signInWithGoogle()).javaClass.simpleName)
    }

    @Test
    fun aNewGoogleUserIsRegisteredAndNamesThemselves() {
        // nanoTime makes both the id and the address new on every run, so the server has no
        // account for them and registers one.
        GoogleSignInService.signIn("google-new-${System.nanoTime()}", "google${System.nanoTime()}@example.org", "Googled Joiner")
        val account = AppLauncher.follow(signInWithGoogle())
        assertEquals("UpdateAccountActivity", account.javaClass.simpleName)
        // The display name field is prefilled with the name the service gave.
        assertEquals("Googled Joiner", account.findViewById<EditText>(R.id.et_display_name)!!.text.toString())
    }

    @Test
    fun signedOutOfGoogleNothingHappens() = nothingHappens(signInWithGoogle())

    @Test
    fun aFacebookUserWithTheFansAddressSignsInAndReachesHome() {
        FacebookSignInService.signIn("facebook-fan", "Fan On Facebook", "fan@example.org")
        assertEquals("MainActivity", AppLauncher.follow(signInWithFacebook()).javaClass.simpleName)
    }

    @Test
    fun signedOutOfFacebookNothingHappens() = nothingHappens(signInWithFacebook())
}
