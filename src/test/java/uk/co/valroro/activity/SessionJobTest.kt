/*
 * Tests how sessions end, with the app already signed in. signIn logs in through the app's own
 * session object before the app starts, so the launcher goes straight to the home screen. From
 * there the tests sign out through profile and settings, let the server expire a token so the app
 * must refresh it, or revoke it so the refresh is refused. Each test reads the result back from
 * EncryptedAuthTokenVault to see whether a token is stored, and which one.
 */
package uk.co.valroro.activity

import account.auth.EncryptedAuthTokenVault
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.di.FacebookEventLogger
import app.resources.result.orNull
import launcher.AppLauncher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration
import uk.co.valroro.disciple.core.repository.account.model.entity.AuthenticationToken
import uk.co.valroro.domain.settings.UserSettingsFragment2
import uk.co.valroro.gifting4women.R

/** Signed in: sign-out from the settings, and an expired token on the home screen. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SessionJobTest {

    /** Signs [email] in as StartTest does; the session's token. */
    private fun signIn(email: String, password: String): AuthenticationToken {
        // Read for its effect: the server must be up before the session signs in against it.
        AppLauncher.server
        val session = FacebookEventLogger().session
        // orNull()!! turns a failed login into an immediate test failure here rather than a later,
        // less clear one.
        val token = session.loginWithCode(email, password).blockingGet().orNull()!!
        session.fetchAccount().blockingGet()
        return token
    }

    private fun vault(activity: FragmentActivity) =
        EncryptedAuthTokenVault(activity, activity.getString(R.string.encryption_key), activity.getString(R.string.encryption_salt))

    @Test
    fun signingOutFromTheSettingsClearsTheTokenAndRestarts() {
        signIn("newbie@example.org", "secret3")
        val home = AppLauncher.start(screens = 2, shotPrefix = "sign-out").last() as FragmentActivity
        home.findViewById<View>(R.id.profile)!!.performClick()
        // A phone's clock has run since boot: the cog's double-tap guard compares with it.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        AppLauncher.waitFor { home.findViewById<View>(R.id.settings_button)?.takeIf { it.isShown } }!!.performClick()
        val host = home.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
        // The settings screen lives under the navigation host, so it is looked up as the last
        // fragment in that host's child fragment manager.
        val settings = AppLauncher.waitFor { host.childFragmentManager.fragments.lastOrNull() as? UserSettingsFragment2 }!!
        val list = settings.listView
        // Scrolling to the end turns the bottom rows, where Sign out is searched for, into
        // RecyclerView children; rows off screen are not children.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        val row = AppLauncher.waitFor { (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { "Sign out" in AppLauncher.texts(it) } }
        row!!.performClick()
        assertEquals("StartupActivity", AppLauncher.follow(home).javaClass.simpleName)
        assertNull(vault(home).load())
    }

    @Test
    fun anExpiredTokenIsRefreshedAndTheHomeScreenLoads() {
        val token = signIn("fan@example.org", "secret1")
        AppLauncher.server.store.expire(token.secretId)
        val home = AppLauncher.start(screens = 2, shotPrefix = "refresh").last() as FragmentActivity
        val groups = home.findViewById<RecyclerView>(R.id.groupsRecyclerView)!!
        // Wall showing in the groups list means the home screen's calls went through after the
        // refresh.
        assertEquals("Wall", AppLauncher.waitFor { "Wall".takeIf { it in AppLauncher.texts(groups) } })
        // A refresh keeps the secretId and replaces the secret: the same id with a different
        // secret is expected in the vault.
        assertEquals(token.secretId, vault(home).load()!!.secretId)
        assertNotEquals(token.secret, vault(home).load()!!.secret)
    }

    @Test
    fun aRefusedRefreshSignsOutAndRestarts() {
        AppLauncher.server.store.revoke(signIn("artist@example.org", "secret2").secretId)
        // The home screen's calls are refused, so the app clears the session and starts again from the welcome screen.
        val reached = AppLauncher.start(screens = 4, shotPrefix = "refused")
        assertEquals(listOf("StartupActivity", "MainActivity", "StartupActivity", "WelcomeImageActivity"), reached.map { it.javaClass.simpleName })
        assertNull(vault(reached.last() as FragmentActivity).load())
    }
}
