package uk.co.valroro.domain.invite

import android.content.Intent
import android.view.View
import android.widget.TextView
import launcher.AppLauncher
import launcher.Screens
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import uk.co.valroro.gifting4women.R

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
            for (id in listOf(R.id.menu, R.id.invite_button)) AppLauncher.waitFor { home.findViewById<View>(id)?.takeIf { it.isShown } }!!.performClick()
            val link = AppLauncher.waitFor { home.findViewById<TextView>(R.id.invite_link)?.text?.toString()?.takeIf { it.isNotEmpty() } }
            AppLauncher.screenshot(home, "invite-1-link")
            assertEquals(AppLauncher.server.url() + "/invite/INV1", link)
            home.findViewById<View>(R.id.invite_share_button)!!.performClick()
            val shared = shadowOf(home).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals("Join me on ${home.getString(R.string.app_name)}: $link", shared.getStringExtra(Intent.EXTRA_TEXT))
        } finally {
            configuration.remove("invitation_link_more_menu_enabled")
        }
    }
}
