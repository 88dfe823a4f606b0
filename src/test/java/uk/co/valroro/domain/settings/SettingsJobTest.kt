package uk.co.valroro.domain.settings

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import androidx.preference.SwitchPreference
import app.di.FacebookEventLogger
import launcher.AppLauncher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowSystemClock
import uk.co.valroro.gifting4women.R
import java.time.Duration

/** Signed in: the profile tab's header, and the settings that its cog opens. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SettingsJobTest {

    private fun profile(email: String, password: String): FragmentActivity {
        AppLauncher.server
        val session = FacebookEventLogger().session
        session.loginWithCode(email, password).blockingGet()
        session.fetchAccount().blockingGet()
        val home = AppLauncher.start(screens = 2, shotPrefix = "settings").last() as FragmentActivity
        home.findViewById<View>(R.id.profile)!!.performClick()
        // A phone's clock has run since boot: the cog's double-tap guard compares with it.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        return home
    }

    private fun shown(home: FragmentActivity): Fragment? =
        home.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.fragments.lastOrNull()

    /** Clicks the row titled [title] in the preference screen shown. */
    private fun clickRow(screen: PreferenceFragmentCompat, title: String) {
        val list = screen.listView
        val row = AppLauncher.waitFor { (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { title in AppLauncher.texts(it) } }
        row!!.performClick()
    }

    @Test
    fun theProfileTabShowsTheAccountHeader() {
        val home = profile("artist@example.org", "secret2")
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
        AppLauncher.waitFor { notifications.findPreference<SwitchPreference>(key)!!.takeIf { it.isChecked } }
        clickRow(notifications, "Friend requests")
        AppLauncher.waitFor { null }
        home.onBackPressed()
        AppLauncher.waitFor { shown(home) as? UserSettingsFragment2 }!!
        // Only the server keeps the choice now: the device's copy goes.
        PreferenceManager.getDefaultSharedPreferences(home).edit().remove(key).commit()
        clickRow(shown(home) as UserSettingsFragment2, "Push notifications")
        notifications = AppLauncher.waitFor { shown(home) as? NotificationSettingsFragment }!!
        AppLauncher.screenshot(home, "settings-notifications")
        assertFalse(AppLauncher.waitFor { notifications.findPreference<SwitchPreference>(key)!!.takeIf { !it.isChecked } }?.isChecked ?: true)
    }
}
