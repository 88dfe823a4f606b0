package uk.co.valroro.domain.register

import android.app.Activity
import android.view.View
import launcher.AppLauncher
import launcher.FacebookSignInService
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

/** Signed out, with password sign-in configured: welcome, "Get started", then the form's Facebook button through Facebook's login. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FacebookSignInJobTest {

    private val configuration get() = AppLauncher.server.store.seed.getAsJsonObject("configuration")

    @Before fun passwordSignIn() = configuration.addProperty("login_using_magic_links", false)
    @After fun magicLinks() {
        configuration.addProperty("login_using_magic_links", true)
        FacebookSignInService.signOut()
    }

    /** From the start to the form, whose Facebook button is pressed and Facebook's login answers. */
    private fun signInWithFacebook(): Activity {
        val welcome = AppLauncher.start(screens = 2, shotPrefix = "facebook").last()
        welcome.findViewById<View>(R.id.getstarted)!!.performClick()
        val form = AppLauncher.follow(welcome)
        form.findViewById<View>(R.id.facebook_register_button_text)!!.performClick()
        FacebookSignInService.answer(form)
        return form
    }

    @Test
    fun aFacebookUserWithTheFansAddressSignsInAndReachesHome() {
        FacebookSignInService.signIn("facebook-fan", "Fan On Facebook", "fan@example.org")
        assertEquals("MainActivity", AppLauncher.follow(signInWithFacebook()).javaClass.simpleName)
    }

    @Test
    fun signedOutOfFacebookNothingHappens() {
        val form = signInWithFacebook()
        AppLauncher.waitFor(20) { null }
        assertEquals(View.GONE, form.findViewById<View>(R.id.progress_bar_container)!!.visibility)
        assertNull(shadowOf(form).nextStartedActivity)
    }
}
