/*
 * Checks that SelsaTiaLogger sends a live-stream log line as one UDP datagram to the port named by
 * the selsatia.port system property. The test binds a loopback socket on a free port, points the
 * property at it, and builds the logger with a dynamic-proxy AccountService2 whose every method
 * returns null. Because early lines can be dropped, it sends and waits up to 20 times, then checks
 * the received text.
 */
package app.selsatia

import account.auth.AccountService2
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Proxy
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress

/** A live-stream log line goes out as one datagram to the logging host setting (here a local socket). */
@RunWith(RobolectricTestRunner::class)
class SelsaTiaLoggerTest {

    @After
    fun reset() {
        // System properties outlive the test in the same JVM, so the port of this test's closed
        // socket is cleared.
        System.clearProperty("selsatia.port")
    }

    @Test
    fun aLogLineReachesTheConfiguredHost() {
        DatagramSocket(0, InetAddress.getByName("127.0.0.1")).use { socket ->
            socket.soTimeout = 500
            System.setProperty("selsatia.port", socket.localPort.toString())
            // Every call on this proxy returns null, giving the logger an account service with no
            // account data.
            val accounts = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AccountService2::class.java)) { _, _, _ -> null } as AccountService2

            val logger = SelsaTiaLogger(accounts, RuntimeEnvironment.getApplication())

            // The logger's pipeline subscribes on a background thread, so a line sent before it is
            // attached is dropped: send until one arrives.
            val packet = DatagramPacket(ByteArray(2048), 2048)
            for (attempt in 1..20) {
                logger.logLiveStream("live-7", "stream started", true)
                try { socket.receive(packet); break } catch (e: java.net.SocketTimeoutException) { if (attempt == 20) throw e }
            }
            // Only the first packet.length bytes hold the datagram; the rest of the 2048-byte
            // buffer is unused.
            val line = String(packet.data, 0, packet.length)
            // The line itself is the assertion message, so a failure shows what actually arrived.
            assertTrue(line, line.contains("(artist), livestream_id:live-7 message:stream started"))
        }
    }
}
