package uk.co.valroro.domain.register

import android.app.Activity
import android.view.View
import android.widget.EditText
import app.home.HomeActivity
import com.google.gson.JsonParser
import com.google.android.material.textfield.TextInputLayout
import launcher.AppLauncher
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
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

    /** The welcome screen's "Get started" opens the form (switched to its log-in form when [logIn]). */
    private fun form(logIn: Boolean): Activity {
        val welcome = AppLauncher.start(screens = 2, shotPrefix = "sign-in").last()
        welcome.findViewById<View>(R.id.getstarted)!!.performClick()
        val form = AppLauncher.follow(welcome)
        if (logIn) form.findViewById<View>(R.id.sign_up_p_log_in_button)!!.performClick()
        return form
    }

    /** Fills the form and presses its main button. */
    private fun submit(logIn: Boolean, email: String, password: String): Activity {
        val form = form(logIn)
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

    /** The log-in form's "forgotten password" opens the reset screen, which asks for [email]. */
    private fun resetPassword(email: String): Activity {
        val form = form(logIn = true)
        form.findViewById<View>(R.id.password_sub_text)!!.performClick()
        val reset = AppLauncher.follow(form)
        reset.findViewById<EditText>(R.id.et_input)!!.setText(email)
        reset.findViewById<View>(R.id.btn_next)!!.performClick()
        return reset
    }

    @Test
    fun aPasswordResetIsSentForAKnownAddress() {
        val reset = resetPassword("fan@example.org")
        assertEquals(reset.getString(R.string.password_reset_sent), AppLauncher.waitFor { ShadowToast.getTextOfLatestToast() })
        assertTrue(reset.isFinishing)
    }

    @Test
    fun aPasswordResetForABadAddressShowsItsRule() {
        val reset = resetPassword("not-an-address")
        assertEquals(reset.getString(R.string.validation_email_invalid), reset.findViewById<EditText>(R.id.et_input)!!.error.toString())
    }

    @Test
    fun aNewUserRegistersNamesThemselvesAndReachesHome() {
        val form = submit(logIn = false, email = "joiner@example.org", password = "longenough1")
        val account = AppLauncher.follow(form)
        assertEquals("UpdateAccountActivity", account.javaClass.simpleName)
        val name = account.findViewById<EditText>(R.id.et_display_name)!!
        name.setText("")
        account.findViewById<View>(R.id.btn_save)!!.performClick()
        assertEquals(account.getString(R.string.update_account_name_required), account.findViewById<TextInputLayout>(R.id.et_display_name_layout)!!.error.toString())
        name.setText("Joining Member")
        account.findViewById<View>(R.id.btn_save)!!.performClick()
        assertEquals("MainActivity", AppLauncher.follow(account).javaClass.simpleName)
    }

    /** Registration accepts the configured terms and privacy policy: the new account holds their versions, so home asks again for neither. */
    @Test
    fun aNewUserRegistersAgreeingToTheCurrentTermsAndPrivacyPolicy() {
        val page = System.getProperty("disciple.server")!! + "/legal/register.html"
        configuration.add("legal", JsonParser.parseString("""{"privacy_policy":{"version":5,"url":"$page#pp"},"terms_conditions":{"version":6,"url":"$page#tc"}}"""))
        try {
            val account = AppLauncher.follow(submit(logIn = false, email = "agreeing@example.org", password = "longenough2"))
            account.findViewById<EditText>(R.id.et_display_name)!!.setText("Agreeing Member")
            account.findViewById<View>(R.id.btn_save)!!.performClick()
            val home = AppLauncher.follow(account) as HomeActivity
            assertEquals("MainActivity", home.javaClass.simpleName)
            val agreed = home.accountRepository.account()!!.agreedLegal!!
            assertEquals(5 to 6, agreed.privacyPolicyVersion to agreed.termsConditionsVersion)
            assertFalse(home.hasNewPrivacyPolicy() || home.hasNewTermsConditions())
        } finally {
            configuration.remove("legal")
        }
    }

    @Test
    fun aShortRegistrationPasswordShowsItsRule() {
        val form = submit(logIn = false, email = "short@example.org", password = "short")
        assertEquals(form.getString(R.string.validation_password_short), form.findViewById<EditText>(R.id.reg_password)!!.error.toString())
    }
}
