package uk.co.valroro.domain.register

import android.app.Activity
import android.view.View
import android.widget.EditText
import launcher.AppLauncher
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import uk.co.valroro.gifting4women.R

/** Signed out, with password sign-in configured: welcome, "Get started", then RegisterUserActivity's forms. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SignInJobTest {

    private val configuration get() = AppLauncher.server.store.seed.getAsJsonObject("configuration")

    @Before fun passwordSignIn() = configuration.addProperty("login_using_magic_links", false)
    @After fun magicLinks() = configuration.addProperty("login_using_magic_links", true)

    /** The welcome screen's "Get started" opens the form; fills it and presses its main button. */
    private fun submit(logIn: Boolean, email: String, password: String): Activity {
        val welcome = AppLauncher.start(screens = 2, shotPrefix = "sign-in").last()
        welcome.findViewById<View>(R.id.getstarted)!!.performClick()
        val form = AppLauncher.follow(welcome)
        if (logIn) form.findViewById<View>(R.id.sign_up_p_log_in_button)!!.performClick()
        form.findViewById<EditText>(R.id.reg_email)!!.setText(email)
        form.findViewById<EditText>(R.id.reg_password)!!.setText(password)
        form.findViewById<View>(R.id.sign_up_p_sign_up_button)!!.performClick()
        return form
    }

    @Test
    fun theSeedAccountSignsInAndReachesHome() {
        val form = submit(logIn = true, email = "fan@example.org", password = "secret1")
        assertEquals("MainActivity", AppLauncher.follow(form).javaClass.simpleName)
    }

    @Test
    fun aWrongPasswordShowsTheLoginError() {
        val form = submit(logIn = true, email = "fan@example.org", password = "wrong")
        assertEquals(form.getString(R.string.login_email_failed), AppLauncher.waitFor { ShadowToast.getTextOfLatestToast() })
    }

    @Test
    fun aNewUserRegistersAndGoesOnToTheAccountForm() {
        val form = submit(logIn = false, email = "joiner@example.org", password = "longenough1")
        assertEquals("UpdateAccountActivity", AppLauncher.follow(form).javaClass.simpleName)
    }

    @Test
    fun aShortRegistrationPasswordShowsItsRule() {
        val form = submit(logIn = false, email = "short@example.org", password = "short")
        assertEquals(form.getString(R.string.validation_password_short), form.findViewById<EditText>(R.id.reg_password)!!.error.toString())
    }
}
