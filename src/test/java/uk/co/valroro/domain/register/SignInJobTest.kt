/*
 * Drives sign-up, log-in and password reset from a signed-out start with Robolectric, against the
 * shared server seed. The @Before and @After pair switch the seed's configuration from magic links
 * to password sign-in and back, so every test here sees password forms and later tests see magic
 * links again. form opens the welcome screen and follows it to the registration activity. submit
 * fills that form, and resetPassword goes on to the reset screen; each returns the activity that
 * the assertions read. AppLauncher.follow moves from one activity to the one it started, so the
 * tests step through screens in the order the app opens them.
 */
package uk.co.valroro.domain.register

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.FragmentActivity
import app.account.settings.CustomFieldView
import app.home.HomeActivity
import com.google.gson.JsonParser
import com.google.android.material.textfield.TextInputLayout
import launcher.AppLauncher
import launcher.Screens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import uk.co.valroro.domain.settings.UserSettingsFragment2
import uk.co.valroro.gifting4women.R
import java.time.Duration

/** Signed out, with password sign-in configured: welcome, "Get started", then RegisterUserActivity's forms. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SignInJobTest {

    /**
     * A getter, so each use reads the seed's current configuration object, and any change to it
     * goes straight into the shared seed.
     */
    private val configuration get() = AppLauncher.server.store.seed.getAsJsonObject("configuration")

    @Before fun passwordSignIn() = configuration.addProperty("login_using_magic_links", false)
    /**
     * Sets the flag back to true rather than removing the key, so the configuration ends with
     * magic links on.
     */
    @After fun magicLinks() = configuration.addProperty("login_using_magic_links", true)

    /** The welcome screen's "Get started" opens the form (switched to its log-in form when [logIn]). */
    private fun form(logIn: Boolean): Activity {
        // The last of the activities started is the welcome screen.
        val welcome = AppLauncher.start(screens = 2, shotPrefix = "sign-in").last()
        welcome.findViewById<View>(R.id.getstarted)!!.performClick()
        val form = AppLauncher.follow(welcome)
        // The form starts in sign-up mode, and this button switches it to log-in. The same fields
        // and main button then serve both modes.
        if (logIn) form.findViewById<View>(R.id.sign_up_p_log_in_button)!!.performClick()
        return form
    }

    /** Fills the form and presses its main button. */
    private fun submit(logIn: Boolean, email: String, password: String): Activity {
        val form = form(logIn)
        form.findViewById<EditText>(R.id.reg_email)!!.setText(email)
        form.findViewById<EditText>(R.id.reg_password)!!.setText(password)
        // The same button submits in both modes; what it does depends on the switch made in form.
        form.findViewById<View>(R.id.sign_up_p_sign_up_button)!!.performClick()
        return form
    }

    @Test
    fun theSeedAccountSignsInAndReachesHome() {
        val form = submit(logIn = true, email = "fan@example.org", password = "secret1")
        // Reaching MainActivity is the signed-in result, compared by the class's simple name.
        assertEquals("MainActivity", AppLauncher.follow(form).javaClass.simpleName)
    }

    @Test
    fun aWrongPasswordShowsTheLoginError() {
        val form = submit(logIn = true, email = "fan@example.org", password = "wrong")
        // The seed account with a wrong password: the latest toast must be the login-failure
        // string.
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
        // isFinishing shows that the reset screen closed itself after the send.
        assertTrue(reset.isFinishing)
    }

    @Test
    fun aPasswordResetForABadAddressShowsItsRule() {
        val reset = resetPassword("not-an-address")
        // An input with no @ sign or domain gets the email rule as the field's error rather than
        // as a toast.
        assertEquals(reset.getString(R.string.validation_email_invalid), reset.findViewById<EditText>(R.id.et_input)!!.error.toString())
    }

    /** A member of a minute ago is as the seed's: they save a custom field, and another member opens their profile. */
    @Test
    fun aNewUserRegistersNamesThemselvesSavesACustomFieldAndIsOpenedByAnotherMember() {
        val form = submit(logIn = false, email = "joiner@example.org", password = "longenough1")
        val account = AppLauncher.follow(form)
        // A new account goes to UpdateAccountActivity to choose a name before reaching home.
        assertEquals("UpdateAccountActivity", account.javaClass.simpleName)
        val name = account.findViewById<EditText>(R.id.et_display_name)!!
        // Clearing the name first checks that a save with an empty display name is refused with
        // the layout's error. The second save, with a name, goes through.
        name.setText("")
        account.findViewById<View>(R.id.btn_save)!!.performClick()
        assertEquals(account.getString(R.string.update_account_name_required), account.findViewById<TextInputLayout>(R.id.et_display_name_layout)!!.error.toString())
        name.setText("Joining Member")
        account.findViewById<View>(R.id.btn_save)!!.performClick()
        val home = AppLauncher.follow(account) as FragmentActivity
        assertEquals("MainActivity", home.javaClass.simpleName)
        home.findViewById<View>(R.id.profile)!!.performClick()
        Screens.await { home.findViewById<View>(R.id.edit_profile_button)?.takeIf { it.isShown } }!!.performClick()
        val editor = AppLauncher.follow(home)
        val fields = editor.findViewById<ViewGroup>(R.id.profile_edit_container)!!
        (0 until fields.childCount).map { fields.getChildAt(it) as CustomFieldView }.first { it.customField.title == "Home town" }.textInputLayout.editText!!.setText("Hull")
        editor.findViewById<View>(R.id.profile_save_button)!!.performClick()
        // A null from waitFor becomes false through ?:, so a save that never closes the editor
        // fails assertTrue.
        assertTrue(AppLauncher.waitFor { editor.isFinishing.takeIf { it } } ?: false)
        // The new member signs out (the settings' last row); the fan finds them by the search and opens their profile.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        Screens.await { home.findViewById<View>(R.id.settings_button)?.takeIf { it.isShown } }!!.performClick()
        // Scrolls the settings list to its last position so that the Sign out row is bound before
        // AppLauncher.row looks for it.
        Screens.await { Screens.top(home) as? UserSettingsFragment2 }!!.listView.apply { scrollToPosition(adapter!!.itemCount - 1) }
        AppLauncher.row(home, "Sign out")!!.performClick()
        val restart = AppLauncher.follow(home)
        assertEquals("StartupActivity", restart.javaClass.simpleName)
        // The restarted start routes on before the fan starts the app, so its screen is not taken for the fan's.
        assertNotNull(AppLauncher.waitFor { shadowOf(restart).nextStartedActivity })
        val fan = Screens.home("fan@example.org", "secret1", "joiner").also { Screens.search(it) }
        // The query "joining" is only part of the name, and lower case, while the shown name is
        // "Joining Member".
        fan.findViewById<SearchView>(R.id.search_view)!!.setQuery("joining", true)
        Screens.row(Screens.shown(fan, "Joining Member")!!).performClick()
        // The profile screen is recognised by the simple name of its fragment class.
        val profile = Screens.await { Screens.top(fan)?.takeIf { it.javaClass.simpleName == "AccountWallFragmentV2" } }!!
        assertNotNull(Screens.await { profile.view?.findViewById<TextView>(R.id.tv_username)?.takeIf { it.text.toString() == "Joining Member" } })
    }

    /** Registration accepts the configured terms and privacy policy: the new account holds their versions, so home asks again for neither. */
    @Test
    fun aNewUserRegistersAgreeingToTheCurrentTermsAndPrivacyPolicy() {
        // Both legal links point at the test server named by the system property. The #pp and #tc
        // fragments tell the two apart.
        val page = System.getProperty("disciple.server")!! + "/legal/register.html"
        // The two versions, 5 and 6, differ, so the assertion below catches them being swapped.
        configuration.add("legal", JsonParser.parseString("""{"privacy_policy":{"version":5,"url":"$page#pp"},"terms_conditions":{"version":6,"url":"$page#tc"}}"""))
        try {
            val account = AppLauncher.follow(submit(logIn = false, email = "agreeing@example.org", password = "longenough2"))
            account.findViewById<EditText>(R.id.et_display_name)!!.setText("Agreeing Member")
            account.findViewById<View>(R.id.btn_save)!!.performClick()
            val home = AppLauncher.follow(account) as HomeActivity
            assertEquals("MainActivity", home.javaClass.simpleName)
            val agreed = home.accountRepository.account()!!.agreedLegal!!
            // Comparing a pair checks both versions at once, privacy policy first: (5, 6).
            assertEquals(5 to 6, agreed.privacyPolicyVersion to agreed.termsConditionsVersion)
            // Both checks false means home would ask about neither document.
            assertFalse(home.hasNewPrivacyPolicy() || home.hasNewTermsConditions())
        } finally {
            // Removes the key so later tests register with no legal configuration.
            configuration.remove("legal")
        }
    }

    @Test
    fun aShortRegistrationPasswordShowsItsRule() {
        val form = submit(logIn = false, email = "short@example.org", password = "short")
        // "short" has five characters and is refused, while "longenough1" is accepted in the other
        // tests, so the minimum length lies between the two.
        assertEquals(form.getString(R.string.validation_password_short), form.findViewById<EditText>(R.id.reg_password)!!.error.toString())
    }
}
