/*
 * Starts the app from its launcher activity against AppLauncher's server and checks which
 * activities the first two screens reach, one route per test. Without a session the route ends at
 * the welcome screen. After signing in through the app's own session object, it ends at the home
 * screen. With a minimum version above the app's, it stays on the welcome screen and shows the
 * upgrade dialog. The upgrade test edits the server's shared seed configuration and removes the
 * entry in finally, so later tests see the seed unchanged.
 */
package launcher

import androidx.fragment.app.FragmentActivity
import app.di.FacebookEventLogger
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The app's start from the launcher activity against the stand-in, one route each. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {

    private fun names(reached: List<Any>) = reached.map { it.javaClass.simpleName }

    @Test
    fun withoutSessionTheStartOpensTheWelcomeScreen() {
        assertEquals(listOf("StartupActivity", "WelcomeImageActivity"), names(AppLauncher.start(screens = 2, shotPrefix = "no-session")))
    }

    @Test
    fun withSessionTheStartOpensTheHomeScreen() {
        // The property is read only for its effect: it brings AppLauncher's server up before the
        // session below signs in against it.
        AppLauncher.server
        // The app's own account service, as its component hands it out, signs in and caches the account.
        val session = FacebookEventLogger().session
        session.loginWithCode("fan@example.org", "secret1").blockingGet()
        session.fetchAccount().blockingGet()
        assertEquals(listOf("StartupActivity", "MainActivity"), names(AppLauncher.start(screens = 2, shotPrefix = "session")))
    }

    @Test
    fun aVersionBelowTheConfiguredMinimumIsAskedToUpgrade() {
        val configuration = AppLauncher.server.store.seed.getAsJsonObject("configuration")
        configuration.add("android_versions", JsonParser.parseString("""{"minimum":{"version":"999.0"}}"""))
        try {
            val welcome = AppLauncher.start(screens = 2, shotPrefix = "upgrade").last() as FragmentActivity
            assertNotNull(welcome.supportFragmentManager.findFragmentByTag("forceUpgradeDialog"))
        } finally {
            configuration.remove("android_versions")
        }
    }
}
