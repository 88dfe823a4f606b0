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
        System.clearProperty("selsatia.port")
    }

    @Test
    fun aLogLineReachesTheConfiguredHost() {
        DatagramSocket(0, InetAddress.getByName("127.0.0.1")).use { socket ->
            socket.soTimeout = 5000
            System.setProperty("selsatia.port", socket.localPort.toString())
            val accounts = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AccountService2::class.java)) { _, _, _ -> null } as AccountService2

            SelsaTiaLogger(accounts, RuntimeEnvironment.getApplication()).logLiveStream("live-7", "stream started", true)

            val packet = DatagramPacket(ByteArray(2048), 2048)
            socket.receive(packet)
            val line = String(packet.data, 0, packet.length)
            assertTrue(line, line.contains("(artist), livestream_id:live-7 message:stream started"))
        }
    }
}
