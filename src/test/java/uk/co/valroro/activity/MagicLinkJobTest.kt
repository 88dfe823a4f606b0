/*
 * Walks the magic-link sign-in through the real screens: the welcome screen's Get started button,
 * the e-mail screen, then the code screen. Each screen is reached with AppLauncher.follow after
 * the click that opens it. emailScreen and enterCode build on each other, so every test starts the
 * app fresh and repeats the earlier steps. The code entered is either given by the test or read
 * from the server's store, which keeps the last code it made for each address.
 */
package uk.co.valroro.activity

import account.auth.EncryptedAuthTokenVault
import android.app.Activity
import android.view.View
import android.widget.EditText
import launcher.AppLauncher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import uk.co.valroro.gifting4women.R

/** Signed out, with magic links configured (the seed): welcome, "Get started", the e-mail screen, then the code screen. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MagicLinkJobTest {

    /**
     * Returns the e-mail screen after Next is clicked, so callers can follow it to the code screen
     * or check the error it shows.
     */
    private fun emailScreen(email: String): Activity {
        val welcome = AppLauncher.start(screens = 2, shotPrefix = "magic").last()
        welcome.findViewById<View>(R.id.getstarted)!!.performClick()
        val emailScreen = AppLauncher.follow(welcome)
        emailScreen.findViewById<EditText>(R.id.et_input)!!.setText(email)
        emailScreen.findViewById<View>(R.id.btn_next)!!.performClick()
        return emailScreen
    }

    /** Sends [email] and enters [code] (or the code the stand-in made for it) on the code screen. */
    private fun enterCode(email: String, code: String? = null): Activity {
        val codeScreen = AppLauncher.follow(emailScreen(email))
        // With no code given, the code the server last made for this address is entered, so the
        // sign-in can succeed.
        codeScreen.findViewById<EditText>(R.id.et_code)!!.setText(code ?: AppLauncher.server.store.lastMagicCode(email))
        codeScreen.findViewById<View>(R.id.btn_next)!!.performClick()
        return codeScreen
    }

    @Test
    fun theMailedCodeSignsInStoresTheTokenAndOpensHome() {
        val codeScreen = enterCode("newbie@example.org")
        assertEquals("MainActivity", AppLauncher.follow(codeScreen).javaClass.simpleName)
        // The vault is built from the app's encryption_key and encryption_salt strings, so it
        // reads the token the sign-in stored.
        val vault = EncryptedAuthTokenVault(codeScreen, codeScreen.getString(R.string.encryption_key), codeScreen.getString(R.string.encryption_salt))
        assertNotNull(vault.load()?.secretId)
    }

    @Test
    fun aWrongCodeShowsTheError() {
        val codeScreen = enterCode("newbie@example.org", code = "not-a-code")
        assertTrue(AppLauncher.shows(codeScreen, codeScreen.getString(R.string.error_generic)))
    }

    @Test
    fun anAddressWithoutAccountShowsTheEmailError() {
        val emailScreen = emailScreen("nobody@example.org")
        assertTrue(AppLauncher.shows(emailScreen, emailScreen.getString(R.string.magic_link_email_error)))
    }
}
