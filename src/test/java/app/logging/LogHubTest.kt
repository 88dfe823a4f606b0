/*
 * Installs LogHub with three recording loggers: a console, a remote one, and a SelsaTiaLogger over
 * a live-stream recorder. Each test then checks where LogHub's calls land. LogHub keeps its debug
 * flag and live tag between tests, so reset clears both after every test.
 */
package app.logging

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test

/** LogHub's routing: the console always, the remote debug logger only while debugging, the live stream under its tag. */
class LogHubTest {

    private val console = mutableListOf<String>()
    private val remote = mutableListOf<String>()
    private val live = mutableListOf<Pair<String?, String>>()

    /**
     * Records "tag message" for the message calls and only the tag for trace and event, which
     * carry no message.
     */
    private fun recorder(into: MutableList<String>) = object : Logger2 {
        override fun error(tag: String, message: String, e: Throwable?) { into += "$tag $message" }
        override fun warn(tag: String, message: String) { into += "$tag $message" }
        override fun trace(tag: String, vararg data: Any?) { into += tag }
        override fun debug(tag: String, message: String) { into += "$tag $message" }
        override fun event(tag: String, vararg data: Any?) { into += tag }
    }

    private fun install() = LogHub.install(recorder(console), recorder(remote), SelsaTiaLogger(object : LiveStreamLogger {
        override fun logLiveStream(tag: String?, message: String, liveStream: Boolean) { live += tag to message }
    }, true))

    @After
    fun reset() {
        // LogHub's settings outlive the test, so they are put back to debugging off and no live
        // tag.
        LogHub.debugEnabled = false
        LogHub.setLiveTag(null)
    }

    @Test
    fun theRemoteLoggerHearsOnlyWhileDebugging() {
        install()

        LogHub.warn("Wall", "quiet")
        LogHub.debugEnabled = true
        LogHub.warn("Wall", "loud")

        // The console gets every line with a "DLOG:" prefix, whether debugging is on or off. The
        // remote logger gets only the line sent after debugEnabled became true.
        assertEquals(listOf("DLOG:Wall quiet", "DLOG:Wall loud"), console)
        assertEquals(listOf("Wall loud"), remote)
    }

    @Test
    fun liveLinesGoToTheStreamUnderItsTagWhateverTheDebugSetting() {
        install()

        LogHub.setLiveTag("stream-7")
        LogHub.warnLive("Broadcast", "camera on")

        // The live logger receives the stored tag, plus the tag and message joined by a space,
        // even with debugging off; the remote logger gets nothing.
        assertEquals(listOf<Pair<String?, String>>("stream-7" to "Broadcast camera on"), live)
        assertEquals(listOf("DLOG:Broadcast camera on"), console)
        assertEquals(emptyList<String>(), remote)
    }
}
