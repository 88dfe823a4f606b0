/*
 * Drives the Live section and the artist's broadcast screen under Robolectric, calling the server
 * over OkHttp as the artist from another device. liveSection() adds a realtime configuration and a
 * live section to the seed, opens the menu's Live entry and keeps the activity in home.
 * realtimeOff() removes both after every test. Control messages are published on the server's
 * realtime channel and repeated by afterControl() until the player reacts. drive() moves the main
 * looper's clock in steps for the broadcast screen's timers.
 */
package uk.co.valroro.domain.livechat

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bambuser.broadcaster.BroadcastPlayer
import com.bambuser.broadcaster.PlayerState
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import launcher.AppLauncher
import launcher.AppLauncher.texts
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration
import org.robolectric.annotation.GraphicsMode
import uk.co.valroro.gifting4women.R

/** Signed in as the fan, the menu's Live section: a stream the artist runs plays, ends, and has its chat. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LiveStreamJobTest {

    private val configuration get() = AppLauncher.server.store.seed.getAsJsonObject("configuration")
    private lateinit var home: FragmentActivity

    private val http = OkHttpClient()

    /**
     * Headers come in name and value pairs: chunked(2) turns A,1,B,2 into two headers. GET sends
     * no body, and every answer is parsed as a JSON object.
     */
    private fun call(m: String, p: String, b: String, type: String, vararg h: String) = JsonParser.parseString(http.newCall(Request.Builder()
        .url(AppLauncher.server.url() + p).apply { h.toList().chunked(2).forEach { addHeader(it[0], it[1]) } }
        .method(m, if (m == "GET") null else b.toRequestBody(type.toMediaType())).build()).execute().body!!.string()).asJsonObject

    /**
     * The artist signs in once, on first use in each test instance, and the token's secret_id and
     * secret sign every later artist call.
     */
    private val artistToken by lazy {
        call("POST", "/api/v1/sessions", """{"email":"artist@example.org","password":"secret2"}""", "application/json").getAsJsonObject("authentication_token")
    }

    /** The artist's call to the stand-in (JSON, or a form when [form]) from another device; the answer. */
    private fun asArtist(method: String, path: String, body: String, form: Boolean = false): JsonObject =
        call(method, path, body, if (form) "application/x-www-form-urlencoded" else "application/json",
            "X-Secret-Id", artistToken["secret_id"].asString, "X-Secret", artistToken["secret"].asString)

    /** A stream that the artist creates and takes live; its id. Its control message goes out as the artist's device sends it. */
    private fun liveStream(): String {
        val id = asArtist("POST", "/api/v2/livestreams", """{"type":"group"}""").getAsJsonObject("livestream")["id"].asString
        // The broadcast id is s12- followed by the stream id; the player's address later ends with
        // it.
        asArtist("PUT", "/api/v2/livestreams/$id", "state=live&push_enabled=false&broadcast_id=s12-$id", form = true)
        return id
    }

    private fun control(action: String, id: String) =
        AppLauncher.server.realtime.publish("control", JsonParser.parseString("""{"action":"$action","group_id":"1","stream_id":"$id"}"""))

    /** Sends the control message again every wait (as the artist's device repeats it) until [found] gives a value. */
    private fun <T> afterControl(action: String, id: String, found: () -> T?): T? {
        // Runs up to five rounds of publish then wait, and returns the first non-null value; after
        // the fifth wait fails it returns null.
        repeat(5) { control(action, id); AppLauncher.waitFor(found = found)?.let { return it } }
        return null
    }

    /** The realtime channel and a Live section configured (the livestream presence channel named [livestream]); earlier tests' clients retired. */
    private fun realtimeOn(livestream: String = "livestream") {
        // The key and channel names must match those used by control() and controlChannel(): key
        // sub-local, control channel control.
        configuration.add("pubnub", JsonParser.parseString("""{"subscribe_key":"sub-local","prefix":"","channel_control_v2":"control","channel_presence":"presence","channel_livestream":"$livestream"}"""))
        // Appended last, so realtimeOff() can take it off by removing the final section.
        configuration.getAsJsonArray("sections").add(JsonParser.parseString("""{"type":"live","title":"Live"}"""))
        AppLauncher.server.realtime.retireClients()
    }

    /** Signed in as the fan, with the realtime channel and a Live section configured, the menu's Live section open. */
    private fun liveSection(shot: String): ViewLiveStreamFragment2 {
        realtimeOn()
        home = AppLauncher.signedInHome(shot)
        home.findViewById<View>(R.id.menu)!!.performClick()
        val menu = AppLauncher.waitFor { home.findViewById<ViewGroup>(R.id.nav_listview) }!!
        // Clicks the first menu child whose text contains Live.
        AppLauncher.waitFor { (0 until menu.childCount).map { menu.getChildAt(it) }.firstOrNull { "Live" in texts(it) } }!!.performClick()
        return top()
    }

    private inline fun <reified T : Fragment> top(): T = AppLauncher.waitFor {
        // The last child fragment of the nav host is the newest screen; waitFor keeps trying until
        // it is of type T.
        home.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.fragments.lastOrNull() as? T
    }!!

    @After
    fun realtimeOff() {
        configuration.remove("pubnub")
        // Every test calls realtimeOn(), which appends exactly one section, so removing the last
        // section restores the seed.
        configuration.getAsJsonArray("sections").run { remove(size() - 1) }
    }

    @Test
    fun aLiveStreamPlaysFromTheServersAddressAndEndsOnTheEndedScreen() {
        val live = liveSection("live")
        val player = live.childFragmentManager.findFragmentById(R.id.liveStreamPlayer) as ExoPlayerFragment2
        val id = liveStream()
        // The player counts as playing once it follows this stream id and hides its info overlay;
        // mSurface1 is returned only as the non-null value.
        assertNotNull(afterControl("streaming", id) { player.mSurface1.takeIf { player.viewModel.currentStreamId == id && player.mStreamingInfoOverlay.visibility == View.GONE } })
        val address = "https://broadcast.standin.invalid/s12-$id"
        // The second part of streamSource is the address, which ends with the broadcast id set in
        // liveStream().
        assertEquals(address, AppLauncher.waitFor { player.viewModel.streamSource.value?.second?.takeIf { it == address } })
        AppLauncher.screenshot(home, "live-playing")
        val ended = home.getString(R.string.live_stream_finished)
        // end_stream must bring up the finished text in the player's info line.
        assertEquals(ended, afterControl("end_stream", id) { player.mStreamInfo.text.toString().takeIf { it == ended } })
        AppLauncher.screenshot(home, "live-ended")
    }

    @Test
    fun aStreamTheServerDoesNotKnowShowsTheBufferingMessage() {
        val player = liveSection("live-unknown").childFragmentManager.findFragmentById(R.id.liveStreamPlayer) as ExoPlayerFragment2
        val buffering = home.getString(R.string.livestream_status_buffering)
        // For an id the server has no stream for, the player stays on the buffering message.
        assertEquals(buffering, afterControl("streaming", "987654") { player.mMediaPlayerInfo.text.toString().takeIf { it == buffering } })
    }

    /** Runs the main looper's clock forward (the broadcast screen's timers and its endless pulse) until [found] gives a value. */
    private fun <T> drive(found: () -> T?): T? {
        // Up to 150 rounds of 200 ms looper time plus 50 ms of real sleep: at most 30 s on the
        // looper clock and about 7.5 s of wall time.
        repeat(150) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            found()?.let { return it }
            // The real sleep gives background threads, such as network calls, time to post their
            // results.
            Thread.sleep(50)
        }
        return null
    }

    /**
     * Clicks a button of the newest alert dialog and fails when there is none.
     */
    private fun answer(button: Int) = ShadowAlertDialog.getLatestAlertDialog()!!.getButton(button)!!.performClick()

    /** The control channel as another device hears it: the actions published after timetoken [tt] (or, at 0, none and the timetoken now). */
    private fun controlChannel(tt: String) = call("GET", "/v2/subscribe/sub-local/control/0?tt=$tt&uuid=s13-listener", "", "")

    /**
     * Each message's d object carries the action; the actions come back in order.
     */
    private fun controlActions(tt: String) = controlChannel(tt).getAsJsonArray("m").map { it.asJsonObject["d"].asJsonObject["action"].asString }

    @Test
    fun theArtistGoesLiveFromANewPostAndStops() {
        // An artist who takes friend requests: only such a verified member's app gets the realtime publish key.
        val artist = AppLauncher.server.store.account(2)
        // The seeded value is kept so the finally block can put it back.
        val seeded = artist["accepts_friend_requests"]
        artist.addProperty("accepts_friend_requests", true)
        try {
            realtimeOn("livestream-s13c-broadcast")
            val home = AppLauncher.signedInHome("broadcast", "artist@example.org", "secret2")
            // The current timetoken, so later reads see only the actions published after it.
            val before = controlChannel("0").getAsJsonObject("t")["t"].asString
            val groups = home.findViewById<RecyclerView>(R.id.groupsRecyclerView)!!
            AppLauncher.waitFor { (0 until groups.childCount).map { groups.getChildAt(it) }.firstOrNull { "Wall" in texts(it) } }!!.performClick()
            AppLauncher.waitFor { home.findViewById<View>(R.id.floating_button)?.takeIf { it.isShown } }!!.performClick()
            AppLauncher.waitFor { home.findViewById<View>(R.id.go_live)?.takeIf { it.isShown } }!!.performClick()
            val screen = AppLauncher.follow(home) as ArtistBroadcastActivity2
            // The phone's permission prompt, answered Allow.
            val asked = shadowOf(screen).lastRequestedPermission!!
            // A new IntArray holds zeros, which is PERMISSION_GRANTED, so every requested
            // permission is granted.
            screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size))
            // The uplink test passes and its dialog closes; standby, then live once the standby wait is over.
            assertNotNull(drive { screen.supportFragmentManager.findFragmentByTag("bandwidth") })
            drive { screen.cameraStandbyButton.takeIf { it.isShown && screen.supportFragmentManager.findFragmentByTag("bandwidth") == null } }!!.performClick()
            answer(DialogInterface.BUTTON_POSITIVE)
            drive { screen.cameraLiveButton.takeIf { it.isShown && it.isEnabled } }!!.performClick()
            // Live, the indicator pulses without end: frames come only as the clock moves (else each frame asks the next at once).
            ShadowChoreographer.setPaused(true)
            answer(DialogInterface.BUTTON_POSITIVE)
            // The stream id comes from the screen's view model and is used to read the stream from
            // the server.
            val id = screen.provideViewModel().streamId.toString()
            val live = drive { asArtist("GET", "/api/v2/livestreams/$id", "").getAsJsonObject("livestream").takeIf { it["state"].asString == "live" } }!!
            // trimEnd drops the trailing digits so only the fixed prefix is compared: a uri ending
            // standin-broadcast-123 loses the 123.
            assertEquals("https://broadcast.standin.invalid/standin-broadcast-", live["resource_uri"].asString.trimEnd { it.isDigit() })
            // The artist's app tells the fans' apps on the control channel that the stream begins.
            assertNotNull(drive { controlActions(before).takeIf { "begin_stream" in it } })
            assertTrue(screen.cameraStopButton.isShown && screen.glowingLiveIndicator.isShown)
            // A fan's player loads the broadcast on another device: the screen counts one viewer, and so does the server.
            BroadcastPlayer(screen, live["resource_uri"].asString, "", object : BroadcastPlayer.Observer {
                override fun onStateChange(state: PlayerState) {}
                override fun onBroadcastLoaded(live: Boolean, width: Int, height: Int) {}
            }).load()
            assertNotNull(drive { screen.viewersCount.takeIf { it.text.toString() == "1" } })
            // The server's livestream record must also count one viewer, not only the screen.
            assertNotNull(drive { asArtist("GET", "/api/v2/livestreams/$id", "").getAsJsonObject("livestream")["viewer_count"]?.takeIf { it.asInt == 1 } })
            AppLauncher.screenshot(screen, "broadcast-live")
            screen.cameraStopButton.performClick()
            answer(DialogInterface.BUTTON_POSITIVE)
            // Stopping asks whether to post the stream to the group, Wall, with the text taken
            // from the string resource.
            val ask = screen.getString(R.string.livestream_post_stream_to_groups, "Wall")
            assertNotNull(drive { ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing && ask in texts(it.window!!.decorView) } })
            // After stopping, standby returns and the live indicator hides.
            assertTrue(screen.cameraStandbyButton.isShown && !screen.glowingLiveIndicator.isShown)
            AppLauncher.screenshot(screen, "broadcast-stopped")
        } finally {
            // The choreographer is unpaused and the seeded value restored whatever the result, so
            // other tests are not affected.
            ShadowChoreographer.setPaused(false)
            artist.add("accepts_friend_requests", seeded)
        }
    }

    @Test
    fun theLiveChatLoadsItsMessagesSendsAndHearsOthers() {
        val live = liveSection("live-chat")
        val chat = live.childFragmentManager.findFragmentById(R.id.liveStreamChat) as ViewLiveStreamChatFragment
        val id = asArtist("POST", "/api/v2/livestreams", """{"type":"group"}""").getAsJsonObject("livestream")["id"].asString
        // A message posted before the stream goes live must load with the chat.
        asArtist("POST", "/api/v2/livestreams/$id/messages", "uuid=s12-a&content=s12+welcome+all", form = true)
        asArtist("PUT", "/api/v2/livestreams/$id", "state=live&push_enabled=false&broadcast_id=s12-$id", form = true)
        // The earlier message appears once the player picks up the stream, which afterControl
        // keeps prompting.
        assertNotNull(afterControl("streaming", id) { texts(chat.chatView).firstOrNull { "s12 welcome all" in it } })
        chat.mWriteComment.findViewById<EditText>(R.id.fm_chat_content)!!.setText("s12 hello from the fan")
        chat.mWriteComment.findViewById<View>(R.id.btn_send_container)!!.performClick()
        // The fan's own message shows in the chat after sending.
        assertNotNull(AppLauncher.waitFor { texts(chat.chatView).firstOrNull { "s12 hello from the fan" in it } })
        asArtist("POST", "/api/v2/livestreams/$id/messages", "uuid=s12-b&content=s12+thanks+for+coming", form = true)
        // A message the artist posts later reaches the open chat without any action from the fan.
        assertNotNull(AppLauncher.waitFor { texts(chat.chatView).firstOrNull { "s12 thanks for coming" in it } })
        AppLauncher.screenshot(home, "live-chat")
    }
}
