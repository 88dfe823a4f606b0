/*
 * Runs profile and settings flows end to end against the launcher's in-process server. profile
 * signs in and opens the profile tab, and shown reads the top screen from the nav host. The
 * settings tests go from there through the cog to UserSettingsFragment2 and click preference rows
 * by their text. A choice that the server must keep is checked by clearing the device's preference
 * copy and reopening the screen. Some tests change the server's seed configuration or the default
 * locale and restore them in finally blocks, so later tests start from the usual values. The
 * account-editor tests share editAccount, field and pickBirthday.
 */
package uk.co.valroro.domain.settings

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Canvas
import android.net.Uri
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import android.widget.EditText
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import androidx.preference.SwitchPreference
import app.account.settings.CustomFieldView
import app.changeemail.ChangeEmailDialogFragment
import app.inject.settings.notifications.ChangeNameDialogFragment
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.JsonParser
import launcher.AppLauncher
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import standin.signedInRetrofit
import uk.co.valroro.domain.account.EditAccountActivity
import uk.co.valroro.domain.settings.email.EmailsSettingsFragment
import uk.co.valroro.gifting4women.R
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import java.text.DateFormat
import java.time.Duration
import java.util.Calendar
import java.util.GregorianCalendar

/** Signed in: the profile tab's header, and the settings that its cog opens. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SettingsJobTest {

    /**
     * Each test starts here: it signs in and opens the profile tab, and returns the home activity
     * that later steps search.
     */
    private fun profile(email: String, password: String): FragmentActivity {
        val home = AppLauncher.signedInHome("settings", email, password)
        home.findViewById<View>(R.id.profile)!!.performClick()
        // A phone's clock has run since boot: the cog's double-tap guard compares with it.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        return home
    }

    /**
     * The last child fragment of the nav host, which is the screen on top; null while the host has
     * none.
     */
    private fun shown(home: FragmentActivity): Fragment? =
        home.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.fragments.lastOrNull()

    /** Clicks the row titled [title] in the preference screen shown. */
    private fun clickRow(screen: PreferenceFragmentCompat, title: String) {
        val list = screen.listView
        // Only rows that the list has laid out are children, so a title below the visible rows is
        // not found. waitFor retries until some child shows the title.
        val row = AppLauncher.waitFor { (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { title in AppLauncher.texts(it) } }
        row!!.performClick()
    }

    @Test
    fun theProfileTabShowsTheAccountHeader() {
        val home = profile("artist@example.org", "secret2")
        // Polled until the top screen's view shows the account's name, which may arrive after the
        // tab opens.
        assertEquals("The Artist", AppLauncher.waitFor { shown(home)?.view?.let { v -> "The Artist".takeIf { it in AppLauncher.texts(v) } } })
        AppLauncher.screenshot(home, "settings-profile-header")
    }

    @Test
    fun aNotificationSettingIsSavedToTheServerAndShownAgain() {
        val home = profile("fan@example.org", "secret1")
        AppLauncher.waitFor { home.findViewById<View>(R.id.settings_button)?.takeIf { it.isShown } }!!.performClick()
        clickRow(AppLauncher.waitFor { shown(home) as? UserSettingsFragment2 }!!, "Push notifications")
        var notifications = AppLauncher.waitFor { shown(home) as? NotificationSettingsFragment }!!
        val key = home.getString(R.string.pn_settings_friend_requests)
        // Waits for the switch to be on before tapping it, so the tap below turns it off.
        AppLauncher.waitFor { notifications.findPreference<SwitchPreference>(key)!!.takeIf { it.isChecked } }
        clickRow(notifications, "Friend requests")
        // This block never yields a value, so the call simply waits out its span and gives the
        // change time to be saved.
        AppLauncher.waitFor { null }
        home.onBackPressed()
        AppLauncher.waitFor { shown(home) as? UserSettingsFragment2 }!!
        // Only the server keeps the choice now: the device's copy goes.
        PreferenceManager.getDefaultSharedPreferences(home).edit().remove(key).commit()
        // The member's other device blocks the artist's new posts, which this screen has no switch for: only a
        // sending of this screen's switches (all of its blocks, that one off) would lift it.
        val member = signedInRetrofit(AppLauncher.server).callFactory()
        // Calls the notification-blocks endpoint from a separately signed-in client. It sends a
        // GET when no body is given and a POST with the given JSON otherwise, and returns the
        // response text.
        fun blocks(body: String? = null) = member.newCall(Request.Builder().url(AppLauncher.server.url() + "/api/v1/notification_blocks")
            .apply { if (body != null) post(body.toRequestBody("application/json".toMediaType())) }.build()).execute().body!!.string()
        // Adds a block for the artist's new posts, as the other device would.
        blocks("""{"notification_blocks":{"artist_post/new":true}}""")
        clickRow(shown(home) as UserSettingsFragment2, "Push notifications")
        notifications = AppLauncher.waitFor { shown(home) as? NotificationSettingsFragment }!!
        AppLauncher.screenshot(home, "settings-notifications")
        // Reopened, the switch must show off from the server's data alone. A timeout gives null,
        // and the ?: true then fails the assertion.
        assertFalse(AppLauncher.waitFor { notifications.findPreference<SwitchPreference>(key)!!.takeIf { !it.isChecked } }?.isChecked ?: true)
        // Re-opening only shows the server's blocks: nothing is sent back, so the other device's block stays.
        AppLauncher.waitFor(40) { null }
        // The block set from outside must still be true, showing that the reopening sent nothing
        // that cleared it.
        assertTrue("re-opening sent the switches to the server: the other device's block is lifted", JsonParser.parseString(blocks()).asJsonObject.getAsJsonObject("notification_blocks")["artist_post/new"].asBoolean)
    }

    /** The address can be edited only where members sign in with a password. */
    private fun withPasswordSignIn(test: () -> Unit) {
        // The seed object is changed in place, so the server sees the new setting while the test
        // runs.
        val configuration = AppLauncher.server.store.seed.getAsJsonObject("configuration")
        configuration.addProperty("login_using_magic_links", false)
        // Restored in finally, so even a failing test leaves magic-link sign-in switched on for
        // the tests after it.
        try { test() } finally { configuration.addProperty("login_using_magic_links", true) }
    }

    /** Signed in as [email], the settings' "E-mail address" row opens its dialog. */
    private fun emailDialog(email: String, password: String): Pair<UserSettingsFragment2, Dialog> {
        val home = profile(email, password)
        AppLauncher.waitFor { home.findViewById<View>(R.id.settings_button)?.takeIf { it.isShown } }!!.performClick()
        val settings = AppLauncher.waitFor { shown(home) as? UserSettingsFragment2 }!!
        clickRow(settings, "E-mail address")
        // The change-email fragment is found among the activity's fragments, and its dialog holds
        // the input and submit views.
        return settings to AppLauncher.waitFor { home.supportFragmentManager.fragments.firstOrNull { it is ChangeEmailDialogFragment } as? ChangeEmailDialogFragment }!!.dialog!!
    }

    @Test
    fun anAddressThatNeedsConfirmationIsAnnounced() = withPasswordSignIn {
        val (settings, dialog) = emailDialog("confirmer@example.org", "secret73")
        dialog.findViewById<EditText>(R.id.change_email_input)!!.setText("confirmed-later@example.org")
        dialog.findViewById<View>(R.id.change_email_submit)!!.performClick()
        assertEquals(settings.getString(R.string.change_email_requires_confirmation), AppLauncher.waitFor { ShadowToast.getTextOfLatestToast() })
    }

    @Test
    fun theEmailAddressIsCheckedThenChangedAndShown() = withPasswordSignIn {
        val (settings, dialog) = emailDialog("mover@example.org", "secret71")
        val home = settings.requireActivity()
        val input = dialog.findViewById<EditText>(R.id.change_email_input)!!
        input.setText("not-an-address")
        // The error shows as soon as the text is set, before any submit.
        assertEquals(home.getString(R.string.error_message_validate_email), dialog.findViewById<TextInputLayout>(R.id.change_email_input_layout)!!.error.toString())
        input.setText("moved@example.org")
        dialog.findViewById<View>(R.id.change_email_submit)!!.performClick()
        // Without confirmation, the toast names the new address, and the settings row's summary
        // shows it too.
        assertEquals(home.getString(R.string.change_email_without_confirmation, "moved@example.org"), AppLauncher.waitFor { ShadowToast.getTextOfLatestToast() })
        assertEquals("moved@example.org", settings.findPreference<Preference>(home.getString(R.string.change_email))!!.summary)
    }

    @Test
    fun aNewDisplayNameIsSavedAndShown() {
        val home = profile("renamer@example.org", "secret72")
        AppLauncher.waitFor { home.findViewById<View>(R.id.settings_button)?.takeIf { it.isShown } }!!.performClick()
        val settings = AppLauncher.waitFor { shown(home) as? UserSettingsFragment2 }!!
        clickRow(settings, "Display name")
        val dialog = AppLauncher.waitFor { home.supportFragmentManager.fragments.firstOrNull { it is ChangeNameDialogFragment } as? ChangeNameDialogFragment }!!.dialog!!
        dialog.findViewById<EditText>(R.id.usernameInput)!!.setText("Renamed Member")
        dialog.findViewById<View>(R.id.saveButton)!!.performClick()
        // The summary is polled until it reads the new name.
        assertEquals("Renamed Member", AppLauncher.waitFor { settings.findPreference<Preference>(home.getString(R.string.change_name))!!.summary?.toString()?.takeIf { it == "Renamed Member" } })
    }

    @Test
    fun emailSettingsAreSavedToTheServerAndShownAgain() {
        val configuration = AppLauncher.server.store.seed.getAsJsonObject("configuration")
        configuration.addProperty("is_email_notification_enabled", true)
        // The flag is added only for this test and removed afterwards, so the seed goes back to
        // having no such entry.
        try { emailSettings() } finally { configuration.remove("is_email_notification_enabled") }
    }

    private fun emailSettings() {
        val home = profile("newbie@example.org", "secret3")
        AppLauncher.waitFor { home.findViewById<View>(R.id.settings_button)?.takeIf { it.isShown } }!!.performClick()
        clickRow(AppLauncher.waitFor { shown(home) as? UserSettingsFragment2 }!!, "E-mails")
        var emails = AppLauncher.waitFor { shown(home) as? EmailsSettingsFragment }!!
        val all = home.getString(R.string.pn_settings_enable_emails)
        val digest = home.getString(R.string.pn_settings_weekly_digest_email)
        // The master e-mail switch starts off here; waiting for that state confirms the screen has
        // loaded before the taps.
        AppLauncher.waitFor { emails.findPreference<SwitchPreference>(all)!!.takeIf { !it.isChecked } }!!
        clickRow(emails, "E-mails")
        // The first tap turns all e-mails on and the second turns the weekly digest off, so [true,
        // false] is the expected pair.
        clickRow(emails, "Weekly digest")
        AppLauncher.waitFor { null }
        home.onBackPressed()
        AppLauncher.waitFor { shown(home) as? UserSettingsFragment2 }!!
        // Only the server keeps the choice now: the device's copy goes (its default is on).
        PreferenceManager.getDefaultSharedPreferences(home).edit().remove(all).remove(digest).commit()
        // Reopened with the device copy gone and its default on, a digest switch shown as off can
        // only have come from the server.
        clickRow(shown(home) as UserSettingsFragment2, "E-mails")
        emails = AppLauncher.waitFor { shown(home) as? EmailsSettingsFragment }!!
        assertEquals(listOf(true, false), AppLauncher.waitFor {
            listOf(all, digest).map { emails.findPreference<SwitchPreference>(it)!!.isChecked }.takeIf { it == listOf(true, false) }
        })
    }

    /** Taps the profile's edit button; the account editor it opens. */
    private fun editAccount(home: FragmentActivity): EditAccountActivity {
        AppLauncher.waitFor { home.findViewById<View>(R.id.edit_profile_button)?.takeIf { it.isShown } }!!.performClick()
        // The cast fails the test if follow gives back any activity other than the editor.
        return AppLauncher.follow(home) as EditAccountActivity
    }

    /** The [editor]'s custom field titled [title]. */
    private fun field(editor: EditAccountActivity, title: String): CustomFieldView {
        val fields = editor.findViewById<android.view.ViewGroup>(R.id.profile_edit_container)!!
        // Every child of the container is cast to CustomFieldView, and first throws
        // NoSuchElementException when no field has the title.
        return (0 until fields.childCount).map { fields.getChildAt(it) as CustomFieldView }.first { it.customField.title == title }
    }

    /** Picks the day [year]-[month]-[day] in the date picker of the [editor]'s "Birthday" field. */
    private fun pickBirthday(editor: EditAccountActivity, year: Int, month: Int, day: Int) {
        field(editor, "Birthday").textInputLayout.editText!!.performClick()
        // The picker is found by its fragment tag, then polled until its dialog is showing before
        // a day is chosen.
        val picker = AppLauncher.waitFor { editor.supportFragmentManager.findFragmentByTag("Datepickerdialog") as? DatePickerDialog }!!
        AppLauncher.waitFor { picker.dialog?.takeIf { it.isShowing } }
        // The month is zero-based like Calendar's constants, so Calendar.MAY is 4.
        picker.onDayOfMonthSelected(year, month, day)
        picker.dialog!!.findViewById<View>(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok)!!.performClick()
    }

    @Test
    fun theProfilesCustomFieldsAreEditedCheckedAndShown() {
        val home = profile("editor@example.org", "secret1801")
        val editor = editAccount(home)
        fun field(title: String) = field(editor, title)
        val save = editor.findViewById<View>(R.id.profile_save_button)!!
        // The required home town may not be emptied, nor the shoe size be other than a whole number.
        field("Home town").textInputLayout.editText!!.setText("")
        assertEquals("Required", field("Home town").textInputLayout.error?.toString())
        // An empty required field turns the save button off.
        assertFalse(save.isEnabled)
        field("Home town").textInputLayout.editText!!.setText("York")
        field("Shoe size").textInputLayout.editText!!.setText("seven")
        assertEquals("Enter a whole number", field("Shoe size").textInputLayout.error?.toString())
        assertFalse(save.isEnabled)
        field("Shoe size").textInputLayout.editText!!.setText("7")
        field("About me").textInputLayout.editText!!.setText("Front row at every show")
        field("Website").textInputLayout.editText!!.setText("https://fields.example.org")
        // A choice from the field's dialog, and a day from its date picker.
        field("Favourite era").textInputLayout.editText!!.performClick()
        // Item 1 is the second choice, which shows later on the profile as "Latest tour".
        shadowOf(AppLauncher.waitFor { ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing } }!!).clickOnItem(1)
        pickBirthday(editor, 1990, Calendar.MAY, 17)
        assertTrue(save.isEnabled)
        AppLauncher.screenshot(editor, "settings-edit-account")
        save.performClick()
        // Saving finishes the editor. A timeout gives null, and the ?: false then fails the
        // assertion.
        assertTrue(AppLauncher.waitFor { editor.isFinishing.takeIf { it } } ?: false)
        // Back on the profile: the home screen, paused under the editor, comes to the front again.
        ReflectionHelpers.callInstanceMethod<Unit>(android.app.Activity::class.java, home, "performPause")
        ReflectionHelpers.callInstanceMethod<Unit>(android.app.Activity::class.java, home, "performResume",
            ClassParameter.from(Boolean::class.javaPrimitiveType, false), ClassParameter.from(String::class.java, "editor closed"))
        // Formatted with the default locale's short date style, so the expected text follows
        // whatever locale the tests run in.
        val birthday = DateFormat.getDateInstance(DateFormat.SHORT).format(GregorianCalendar(1990, Calendar.MAY, 17).time)
        val shown = listOf("Home town York", "About me Front row at every show", "Shoe size 7", "Birthday $birthday",
            "Website https://fields.example.org", "Favourite era Latest tour")
        // All six texts must appear somewhere in the window at once; their order is not checked.
        assertEquals(shown, AppLauncher.waitFor { shown.takeIf { AppLauncher.texts(home.window.decorView).containsAll(it) } })
        AppLauncher.screenshot(home, "settings-edited-account")
    }

    @Test
    fun aPickedDateIsSentInLatinDigitsWhateverTheLocale() {
        val locale = java.util.Locale.getDefault()
        // a device whose locale writes Arabic-Indic digits
        java.util.Locale.setDefault(java.util.Locale.forLanguageTag("ar-EG-u-nu-arab"))
        try {
            val editor = editAccount(profile("editor@example.org", "secret1801"))
            pickBirthday(editor, 2001, Calendar.FEBRUARY, 3)
            editor.findViewById<View>(R.id.profile_save_button)!!.performClick()
            // The server's stored record for the account is polled, not the screen.
            val account = AppLauncher.server.store.account(1801L)
            assertEquals("2001-02-03", AppLauncher.waitFor {
                // Calendar.FEBRUARY is 1, so the picked month has to reach the server as 02 in
                // year-month-day form.
                account.getAsJsonArray("custom_user_values").map { it.asJsonObject }.firstOrNull { it["field_id"].asInt == 1814 }?.get("value")?.asString?.takeIf { it == "2001-02-03" }
            })
        } finally {
            // Restored even on failure, since the default locale is shared by every later test.
            java.util.Locale.setDefault(locale)
        }
    }

    @Test
    fun theAvatarIsPickedFromTheGalleryCroppedUploadedAndShownOnTheProfile() {
        val home = profile("portrait@example.org", "secret1901")
        // The header, once the account is in it.
        val header = AppLauncher.waitFor { shown(home)?.view?.takeIf { "Portrait Sitter" in AppLauncher.texts(it) } }!!
        val avatar = header.findViewById<android.widget.ImageView>(R.id.profileImage)!!
        avatar.performClick()
        val asked = AppLauncher.waitFor { shadowOf(home).lastRequestedPermission }!!
        // An all-zero result array marks every permission as granted, since PERMISSION_GRANTED is
        // 0.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size))
        // The gallery's chooser, opened once the storage permissions are granted.
        val pick = AppLauncher.waitFor { shadowOf(home).nextStartedActivityForResult?.takeIf { it.intent.action == Intent.ACTION_CHOOSER } }!!
        // The gallery hands back a red square.
        val png = java.io.ByteArrayOutputStream().also { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        val picked = Uri.parse("content://gallery.test/portrait.png")
        // Reading this content URI through the resolver yields a fresh stream of those bytes each
        // time.
        shadowOf(home.contentResolver).registerInputStreamSupplier(picked) { png.inputStream() }
        // Delivers the gallery's answer to the waiting request, with the picked URI as its data.
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(picked))
        // Uploaded: the server's account names the uploaded picture as its avatar.
        val account = AppLauncher.server.store.seed.getAsJsonArray("accounts").map { it.asJsonObject }.first { it["id"].asLong == 1901L }
        // Polls the seed's account object itself, which gains the avatar entry once the upload is
        // stored.
        val url = AppLauncher.waitFor { account["avatar"]?.asJsonObject?.getAsJsonObject("versions")?.getAsJsonObject("original")?.get("base_url")?.asString }!!
        assertTrue(url.contains("/s3/uploads/"))
        // Shown on the profile, cropped to a circle: red in the middle, clear in the corner (once its fade-in has run).
        fun drawn(v: android.view.View) = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888).also { v.draw(Canvas(it)) }
        val picture = AppLauncher.waitFor {
            // Each attempt moves the clock on by 100 ms, letting the fade-in progress between
            // checks.
            ShadowSystemClock.advanceBy(Duration.ofMillis(100))
            shown(home)?.view?.findViewById<android.view.View>(R.id.profileImage)?.takeIf { it.isShown && it.width > 0 }?.let(::drawn)
                ?.takeIf { it.getPixel(it.width / 2, it.height / 2) == Color.RED }
        }!!
        // The corner pixel at (1, 1) lies outside the circle, so it must be fully transparent.
        assertEquals(0, Color.alpha(picture.getPixel(1, 1)))
        AppLauncher.screenshot(home, "settings-avatar")
    }
}
