/*
 * Drives the whole app under Robolectric to check that a live-stream log line leaves the broadcast
 * screen as a UDP datagram. A loopback socket opened before any test puts its port in a system
 * property. The test then signs in as the artist, taps through the wall to Go live, grants the
 * camera permission and polls the socket until the expected line arrives. The realtime
 * configuration it adds to the seed is removed in finally, so later tests see the seed as it was.
 */
package app.logging

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import launcher.AppLauncher
import org.junit.AfterClass
import org.junit.Assert.assertNotNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import uk.co.valroro.domain.livechat.ArtistBroadcastActivity2
import uk.co.valroro.gifting4women.R
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.SocketTimeoutException

/**
 * The live-stream log: the application installs LogHub with the SelsaTiaLogger, whose lines go out as UDP
 * datagrams to the logging host setting (here a local socket, named before the app starts).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LiveLogJobTest {

    companion object {
        /**
         * Shared by every test in the class; opened in loggingHost and closed in noLoggingHost.
         */
        private lateinit var socket: DatagramSocket

        @BeforeClass @JvmStatic
        fun loggingHost() {
            // Port 0 lets the system choose a free port on loopback. The 50 ms timeout makes each
            // receive return regularly, so waitFor keeps polling instead of blocking forever.
            socket = DatagramSocket(0, InetAddress.getByName("127.0.0.1")).apply { soTimeout = 50 }
            // Set in @BeforeClass because the property must be in place before the app starts.
            System.setProperty("selsatia.port", socket.localPort.toString())
        }

        @AfterClass @JvmStatic
        fun noLoggingHost() {
            // Cleared before the socket closes, so no later test finds the port of a closed
            // socket.
            System.clearProperty("selsatia.port")
            socket.close()
        }
    }

    /** The next line that the logging host receives containing [text], while the app runs (null after about 10 s). */
    private fun received(text: String): String? {
        // One buffer is reused for every receive while waitFor polls.
        val packet = DatagramPacket(ByteArray(4096), 4096)
        return AppLauncher.waitFor {
            try {
                socket.receive(packet)
                // A datagram without the text yields null, as does a timeout, so waitFor tries
                // again with the next datagram.
                String(packet.data, 0, packet.length).takeIf { text in it }
            } catch (e: SocketTimeoutException) {
                null
            }
        }
    }

    /** Signed in as the artist, the new post's Go live opens the broadcast screen; its camera permission, answered Allow, is logged to the logging host. */
    @Test
    fun theBroadcastScreensLiveLogReachesTheLoggingHost() {
        // The live stream's realtime channel (going live needs it), a channel of this test's own.
        val configuration = AppLauncher.server.store.seed.getAsJsonObject("configuration")
        // The channel settings are added and the realtime clients retired before signing in, so
        // the app starts from the changed seed.
        configuration.add("pubnub", JsonParser.parseString("""{"subscribe_key":"sub-local","prefix":"","channel_control_v2":"control","channel_presence":"presence","channel_livestream":"livestream-s20-log"}"""))
        AppLauncher.server.realtime.retireClients()
        try {
            val home = AppLauncher.signedInHome("s20-livelog", "artist@example.org", "secret2")
            val groups = home.findViewById<RecyclerView>(R.id.groupsRecyclerView)!!
            // Polls the group list until a row whose texts include "Wall" is laid out, then opens
            // it.
            AppLauncher.waitFor { (0 until groups.childCount).map { groups.getChildAt(it) }.firstOrNull { "Wall" in AppLauncher.texts(it) } }!!.performClick()
            AppLauncher.waitFor { home.findViewById<View>(R.id.floating_button)?.takeIf { it.isShown } }!!.performClick()
            AppLauncher.waitFor { home.findViewById<View>(R.id.go_live)?.takeIf { it.isShown } }!!.performClick()
            val screen = AppLauncher.follow(home) as ArtistBroadcastActivity2
            val asked = shadowOf(screen).lastRequestedPermission!!
            // A zero-filled result array reports every requested permission as granted, since
            // PackageManager.PERMISSION_GRANTED is 0.
            screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size))
            assertNotNull(received("username:The Artist  (artist), livestream_id:null message:LiveStreamArtist Permission success"))
        } finally {
            // Runs even when a step fails, so the added channel settings never reach other tests
            // that share the seed.
            configuration.remove("pubnub")
        }
    }
}
