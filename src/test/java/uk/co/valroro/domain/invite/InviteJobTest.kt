/*
 * Sets invitation_link_more_menu_enabled in the shared seed configuration, signs in and goes from
 * the menu tab to the invite screen. Each test removes what it added in finally, so later tests
 * see the seed unchanged. The first test checks the shown link and the text handed to the share
 * chooser. The second also sets analytics_url, then runs the queued job work and the main looper's
 * clock to see both events reach the server.
 */
package uk.co.valroro.domain.invite

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import launcher.AppLauncher
import launcher.JobSystemShadow
import launcher.Screens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import standin.server.AnalyticsRoutes
import uk.co.valroro.gifting4women.R
import java.time.Duration

/** Signed in, the menu tab's invite button opens the account's invite link, which the share button hands to a chooser. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class InviteJobTest {

    @Test
    fun theMenuSharesTheInviteLink() {
        val configuration = AppLauncher.server.store.seed.getAsJsonObject("configuration")
        configuration.addProperty("invitation_link_more_menu_enabled", true)
        try {
            val home = Screens.home("fan@example.org", "secret1", "invite")
            // Waits for each button to be shown before clicking it, menu first and then invite.
            for (id in listOf(R.id.menu, R.id.invite_button)) AppLauncher.waitFor { home.findViewById<View>(id)?.takeIf { it.isShown } }!!.performClick()
            // The link view starts empty, so only its filled-in text is taken.
            val link = AppLauncher.waitFor { home.findViewById<TextView>(R.id.invite_link)?.text?.toString()?.takeIf { it.isNotEmpty() } }
            AppLauncher.screenshot(home, "invite-1-link")
            assertEquals(AppLauncher.server.url() + "/invite/INV1", link)
            home.findViewById<View>(R.id.invite_share_button)!!.performClick()
            // The share starts a chooser, and the intent being shared is inside it under
            // EXTRA_INTENT.
            val shared = shadowOf(home).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            // The shared text puts the app's name and the link into a fixed sentence.
            assertEquals("Join me on ${home.getString(R.string.app_name)}: $link", shared.getStringExtra(Intent.EXTRA_TEXT))
        } finally {
            configuration.remove("invitation_link_more_menu_enabled")
        }
    }

    /** With the server's analytics address set, opening the invite from the menu and sharing it go to AnalyticsService, which sends them to that address. */
    @Test
    fun theSharedInviteIsTracked() {
        val configuration = AppLauncher.server.store.seed.getAsJsonObject("configuration")
        configuration.addProperty("invitation_link_more_menu_enabled", true)
        // analytics_url points back at this server, so the events are sent to its analytics route.
        configuration.addProperty("analytics_url", AppLauncher.server.url() + "/api/v1/analytics/events")
        try {
            val home = Screens.home("fan@example.org", "secret1", "invite-tracked")
            for (id in listOf(R.id.menu, R.id.invite_button)) AppLauncher.waitFor { home.findViewById<View>(id)?.takeIf { it.isShown } }!!.performClick()
            AppLauncher.waitFor { home.findViewById<TextView>(R.id.invite_link)?.text?.toString()?.takeIf { it.isNotEmpty() } }
            home.findViewById<View>(R.id.invite_share_button)!!.performClick()
            // the job system runs AnalyticsService with the queued events, which it sends 15 s after the first
            JobSystemShadow.runWork()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15))
            // received holds the event names the server got; the wait passes once both names are
            // among them, in any order.
            assertNotNull(AppLauncher.waitFor { AnalyticsRoutes.received.takeIf { it.containsAll(listOf("invite-link-more-menu-item-open", "invite-link-share")) } })
        } finally {
            configuration.remove("invitation_link_more_menu_enabled")
            configuration.remove("analytics_url")
        }
    }
}
