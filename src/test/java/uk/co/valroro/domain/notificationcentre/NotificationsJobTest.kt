/*
 * Checks the notification centre and push handling for the signed-in artist, using Robolectric and
 * AppLauncher's local server. The centre test opens the centre tab twice, since the first visit
 * marks the notifications as seen. The push tests call the app's messaging receiver directly with
 * a RemoteMessage, read the posted notification from the shadow NotificationManager, and rebuild
 * StartupActivity from the notification's tap intent. They then follow it to the home screen and
 * check which fragment the pushed path opened.
 */
package uk.co.valroro.domain.notificationcentre

import android.app.Notification
import android.app.NotificationManager
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.messaging.RemoteMessage
import launcher.AppLauncher
import launcher.PushServiceShadow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import uk.co.valroro.activity.StartupActivity
import uk.co.valroro.domain.messages.ConversationsFragment
import uk.co.valroro.domain.post.CommentsFragmentV2
import uk.co.valroro.gcm.GcmReceiverNew
import uk.co.valroro.gifting4women.R

/** Signed in: the notification centre tab, and a push delivered to the app's receiver. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class NotificationsJobTest {

    /**
     * Signs the artist in before any screen starts, so every test here begins signed in.
     */
    private fun signIn() = AppLauncher.signIn("artist@example.org", "secret2")

    /**
     * The navigation host's topmost child fragment, or null before the host has any.
     */
    private fun shown(home: FragmentActivity): Fragment? =
        home.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.fragments.lastOrNull()

    @Test
    fun theCentreShowsTheNotificationsSeenAndOpensOnesTarget() {
        signIn()
        val home = AppLauncher.start(screens = 2, shotPrefix = "notifications").last() as FragmentActivity
        home.findViewById<View>(R.id.notifications)!!.performClick()
        // The first visit waits until the centre lists the friend request; opening it marks the
        // notifications seen.
        AppLauncher.waitFor { (shown(home) as? NotificationCentreFragment)?.view?.takeIf { "You have a new friend request" in AppLauncher.texts(it) } }!!
        // Opening the centre marks them all seen on the server: shown again, no row has its unread dot.
        home.findViewById<View>(R.id.home)!!.performClick()
        // Going home and back re-creates the centre, which must now load the seen state from the
        // server.
        home.findViewById<View>(R.id.notifications)!!.performClick()
        val centre = AppLauncher.waitFor { shown(home) as? NotificationCentreFragment }!!
        val list = centre.requireView().findViewById<RecyclerView>(R.id.recycler_view)!!
        // Retried until the friend-request row is attached and its dot is GONE, because the seen
        // state can arrive after the row first renders.
        val row = AppLauncher.waitFor {
            (0 until list.childCount).map { list.getChildAt(it) }
                .firstOrNull { "You have a new friend request" in AppLauncher.texts(it) && it.findViewById<View>(R.id.dot)!!.visibility == View.GONE }
        }
        AppLauncher.screenshot(home, "notifications-centre")
        // Tapping the row follows its target, which here is the conversations screen.
        row!!.performClick()
        assertTrue(AppLauncher.waitFor { shown(home) as? ConversationsFragment } != null)
    }

    @Test
    fun theSignedInStartRegistersThisDevicesPushToken() {
        signIn()
        val device = "2/0123456789abcdef"
        // Removing the device's entry first ensures that only this start's registration can fill
        // it.
        AppLauncher.server.store.pushTokens.remove(device)
        AppLauncher.start(screens = 2, shotPrefix = "push-token")
        // Waits until the server stores a token for the device, then checks it is the token from
        // PushServiceShadow.
        assertEquals(PushServiceShadow.TOKEN, AppLauncher.waitFor { AppLauncher.server.store.pushTokens[device] })
    }

    @Test
    fun aPushShowsANotificationWhoseTapOpensItsLink() {
        signIn()
        // The receiver reads the notification text from "message" and the link from the "data"
        // JSON's "path".
        val push = Bundle().apply {
            putString("message", "The Artist sent you a friend request")
            putString("data", """{"path":"/friends/requests"}""")
        }
        // Calls the receiver's onMessageReceived directly rather than delivering through Firebase,
        // so the notification is posted synchronously in the test.
        Robolectric.setupService(GcmReceiverNew::class.java).onMessageReceived(RemoteMessage(push))
        val manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)
        // The last posted notification is the one this push created.
        val notification = shadowOf(manager).allNotifications.last()
        assertEquals("The Artist sent you a friend request", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        // The content intent's saved intent shows what a tap would start, which is
        // StartupActivity.
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(StartupActivity::class.java.name, tap.component!!.className)
        // Building StartupActivity with that intent and following its launches leads to the home
        // screen, where the path /friends/requests shows ConversationsFragment.
        val home = AppLauncher.follow(Robolectric.buildActivity(StartupActivity::class.java, tap).setup().get()) as FragmentActivity
        assertTrue(AppLauncher.waitFor { shown(home) as? ConversationsFragment } != null)
    }

    @Test
    fun aPushedPostOpensWithItsComments() {
        signIn()
        /** Delivers a push that links [path] and taps its notification; the comments list that opens. */
        fun open(path: String): RecyclerView {
            val push = Bundle().apply { putString("message", "The Artist posted"); putString("data", """{"path":"$path"}""") }
            // Each call posts a new notification, so allNotifications.last() below is always the
            // one for this path.
            Robolectric.setupService(GcmReceiverNew::class.java).onMessageReceived(RemoteMessage(push))
            val manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)
            val tap = shadowOf(shadowOf(manager).allNotifications.last().contentIntent).savedIntent
            // Every open starts a new StartupActivity and follows it to its own home screen.
            val home = AppLauncher.follow(Robolectric.buildActivity(StartupActivity::class.java, tap).setup().get()) as FragmentActivity
            // Waits until the comments screen is on top and its list exists, and returns that list
            // before it has loaded.
            return AppLauncher.waitFor { (shown(home) as? CommentsFragmentV2)?.view?.findViewById<RecyclerView>(R.id.comments_list) }!!
        }
        val post = open("/posts/9301")
        // Retried until both of the post's comments are among the list's texts.
        assertTrue(AppLauncher.waitFor { post.takeIf { listOf("S30 first word", "S30 second word").all { it in AppLauncher.texts(post) } } } != null)
        // a push naming a comment loads around it: the oldest of the post's eleven, which its first page leaves out
        val comment = open("/posts/5910/comments/5981")
        // Checks that the comment whose absence is described above is in the list.
        assertTrue(AppLauncher.waitFor { "S9 c1".takeIf { it in AppLauncher.texts(comment) } } != null)
    }
}
