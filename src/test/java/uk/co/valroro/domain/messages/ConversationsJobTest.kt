/*
 * Drives the messages tab through Robolectric, signed in as the fan, against the local server that
 * AppLauncher runs. The artist's side is played by direct JSON calls to that server's API, which
 * create conversations and messages before or while the app shows them. messagesTab switches on
 * messaging and the realtime settings in the server's seed configuration, signs in, and starts the
 * app. The @After method takes those settings out again. The other helpers wait for the screen on
 * top of the navigation host and for list rows, because the app loads its content asynchronously.
 */
package uk.co.valroro.domain.messages

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.di.FacebookEventLogger
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import launcher.AppLauncher
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import uk.co.valroro.gifting4women.R

/** Signed in as the fan, the home screen's messages tab: conversations, a new one, the chat, its members. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ConversationsJobTest {

    /**
     * A getter rather than a stored value, so every use reads the seed's current "configuration"
     * object and changes it in place; those changes stay on the shared seed until realtimeOff
     * removes them.
     */
    private val configuration get() = AppLauncher.server.store.seed.getAsJsonObject("configuration")
    /**
     * Set only by messagesTab, so any test that uses home, top() or row-dependent screenshots must
     * call messagesTab or openChat first.
     */
    private lateinit var home: FragmentActivity

    /** The artist's call to the stand-in (a conversation made or a message sent by another member); the answer. */
    private fun asArtist(path: String, body: String): JsonObject {
        // A new client on every call, so each artist request runs on its own and leaves no cookies
        // or connections shared with the app.
        val http = OkHttpClient()
        // The trailing strings are header name/value pairs taken two at a time, e.g.
        // ("X-Secret-Id", a, "X-Secret", b) becomes two headers; the call runs synchronously and
        // the reply body must be a JSON object.
        fun post(p: String, b: String, vararg h: String) = JsonParser.parseString(http.newCall(Request.Builder()
            .url(AppLauncher.server.url() + p).apply { h.toList().chunked(2).forEach { addHeader(it[0], it[1]) } }
            .post(b.toRequestBody("application/json".toMediaType())).build()).execute().body!!.string()).asJsonObject
        // Signs the artist in again on every call and takes secret_id and secret from the returned
        // authentication_token to authenticate the real request.
        val token = post("/api/v1/sessions", """{"email":"artist@example.org","password":"secret2"}""").getAsJsonObject("authentication_token")
        return post(path, body, "X-Secret-Id", token["secret_id"].asString, "X-Secret", token["secret"].asString)
    }

    /** A conversation that the artist starts with [others] and writes [messages] in; its id. */
    private fun artistConversation(others: String, vararg messages: String): Long {
        // others is pasted into the JSON array as written, so "1" gives [1] and "1,3" gives [1,3];
        // the new conversation's id comes from the reply's conversation object.
        val id = asArtist("/api/v1/conversations", """{"recipient_ids":[$others]}""").getAsJsonObject("conversation")["id"].asLong
        // Each message is its own POST, sent in order, so the last argument is the newest message;
        // texts are pasted into the JSON unescaped and must not contain quotes or backslashes.
        messages.forEach { asArtist("/api/v1/conversations/$id/messages", """{"content":"$it"}""") }
        return id
    }

    /** The screen on top of the home screen's navigation host, once it is a [T]. */
    private inline fun <reified T : Fragment> top(): T = AppLauncher.waitFor {
        // Retried by waitFor until the last child fragment of the navigation host can be cast to
        // T; the !! fails the test if it never can.
        home.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.fragments.lastOrNull() as? T
    }!!

    /**
     * Looks only at the rows the RecyclerView currently has attached, and matches on a substring
     * of any text in the row; the result is nullable, so callers add !! or assertNotNull.
     */
    private fun row(list: RecyclerView, text: String): View? = AppLauncher.waitFor {
        (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { row -> AppLauncher.texts(row).any { text in it } }
    }

    /** Signed in as the fan, with messaging and the realtime channel on, the messages tab open. */
    private fun messagesTab(shot: String): ConversationsFragment {
        // These seed changes must come before AppLauncher.start, so the configuration the app
        // fetches at start already has messaging and the realtime channel.
        configuration.addProperty("messaging_enabled", true)
        configuration.add("pubnub", JsonParser.parseString("""{"subscribe_key":"sub-local","prefix":"","channel_control_v2":"control"}"""))
        // Calls retireClients on the realtime server before the app starts, so this start's app
        // subscribes afresh.
        AppLauncher.server.realtime.retireClients()
        // blockingGet waits for the code login and the account fetch to finish, so the app starts
        // already signed in as the fan.
        FacebookEventLogger().session.run { loginWithCode("fan@example.org", "secret1").blockingGet(); fetchAccount().blockingGet() }
        // The two screens are the start and the home screen; the last one is the home activity
        // that every later lookup uses.
        home = AppLauncher.start(screens = 2, shotPrefix = shot).last() as FragmentActivity
        // Tapping the messages tab puts ConversationsFragment on top, and top() waits for it.
        home.findViewById<View>(R.id.messages)!!.performClick()
        return top()
    }

    @After
    fun realtimeOff() {
        // Runs after every test, including those that never added the keys; removing an absent key
        // from a Gson JsonObject does nothing.
        configuration.remove("messaging_enabled")
        configuration.remove("pubnub")
    }

    private fun openChat(text: String): ChatFragment2 {
        // Opens the messages tab, then taps the conversation whose row contains text, which makes
        // the chat the top screen.
        val conversations = messagesTab("chat")
        row(conversations.recyclerView!!, text)!!.performClick()
        return top()
    }

    private fun send(chat: ChatFragment2, text: String) {
        // Fills the chat's input and then taps the send container, the same order a user follows;
        // the test waits for the outcome afterwards.
        chat.requireView().findViewById<EditText>(R.id.fm_chat_content)!!.setText(text)
        chat.requireView().findViewById<View>(R.id.btn_send_container)!!.performClick()
    }

    @Test
    fun theListShowsEachConversationsLastMessageAndItsUnreadMark() {
        // Sent before the app starts, so the fan's list shows this conversation with an unread
        // message from the artist.
        artistConversation("1", "s12 are you coming tonight?")
        val list = messagesTab("conversations").recyclerView!!
        val row = row(list, "s12 are you coming tonight?")!!
        AppLauncher.screenshot(home, "conversations-list")
        // The participants line names only the other member, not the signed-in fan.
        assertEquals("The Artist", row.findViewById<TextView>(R.id.participants)!!.text.toString())
        // The artist's message has not been read by the fan, so the row's new-messages mark is
        // visible.
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.new_messages)!!.visibility)
    }

    @Test
    fun friendsPickedFromTheListStartAConversation() {
        // The new-conversation button on the messages tab opens the friend picker.
        messagesTab("create").requireView().findViewById<View>(R.id.new_conversation)!!.performClick()
        val create = top<ConversationCreateFragment>()
        // Picking "The Artist" and then tapping start opens the chat, whose NAME argument carries
        // the chosen friend's name.
        row(create.recyclerView!!, "The Artist")!!.performClick()
        create.requireView().findViewById<View>(R.id.start_conversation)!!.performClick()
        val chat = top<ChatFragment2>()
        AppLauncher.screenshot(home, "create-chat")
        assertEquals("The Artist", chat.requireArguments().getString("NAME"))
    }

    @Test
    fun theChatPagesItsHistorySendsAndHearsAnotherMembersMessage() {
        // Creates messages "s12 page 1" to "s12 page 25", so page 25 is the newest and is the one
        // the conversations row shows.
        val id = artistConversation("1", *Array(25) { "s12 page ${it + 1}" })
        val chat = openChat("s12 page 25")
        val list = chat.recyclerView!!
        // The newest message is on the chat's first loaded page.
        assertNotNull(row(list, "s12 page 25"))
        // idle, the chat offers its send button, not the sending spinner
        assertEquals(View.VISIBLE, chat.requireView().findViewById<View>(R.id.btn_send)!!.visibility)
        assertNotEquals(View.VISIBLE, chat.requireView().findViewById<View>(R.id.progress_bar_send)!!.visibility)
        // The chat lists newest first, so the last position holds the oldest loaded message;
        // scrolling there asks for older history.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        // Scrolls again on each retry because every loaded page raises itemCount, until a row with
        // "s12 page 1" is attached.
        assertNotNull(AppLauncher.waitFor { list.scrollToPosition(list.adapter!!.itemCount - 1); AppLauncher.texts(list).firstOrNull { "s12 page 1" in it } })
        send(chat, "s12 sent by the fan")
        // A message sent by the fan appears at position 0, the newest end of the list.
        assertNotNull(AppLauncher.waitFor { list.scrollToPosition(0); AppLauncher.texts(list).firstOrNull { "s12 sent by the fan" in it } })
        // Sent by the artist while the chat is open, so the message can only reach the screen
        // through the realtime channel, not through a reload.
        asArtist("/api/v1/conversations/$id/messages", """{"content":"s12 heard live"}""")
        // Scrolls back to position 0 on each retry because the list was left at the oldest end.
        assertNotNull(AppLauncher.waitFor { list.scrollToPosition(0); AppLauncher.texts(list).firstOrNull { "s12 heard live" in it } })
        AppLauncher.screenshot(home, "chat-realtime")
    }

    @Test
    fun aGroupConversationsTitleListsItsMembers() {
        // Recipients 1 and 3 make a three-member conversation, which gives the chat a members
        // title.
        artistConversation("1,3", "s12 party time")
        openChat("s12 party time")
        // the title takes taps once the chat has set up its action bar: tapped until the members show
        val members = AppLauncher.waitFor {
            home.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.fragments.lastOrNull() as? ConversationMembersFragment
                ?: null.also { home.findViewById<View>(R.id.toolbar_text)!!.performClick() }
        }!!
        AppLauncher.screenshot(home, "chat-members")
        // Both other members are listed, each found by name in the attached rows.
        assertNotNull(row(members.recyclerView!!, "New Member"))
        assertNotNull(row(members.recyclerView!!, "The Artist"))
    }

    @Test
    fun aSendTheServerRefusesShowsTheError() {
        artistConversation("1", "s12 say nothing")
        val chat = openChat("s12 say nothing")
        // A content of only spaces is sent; the server refuses it and the chat shows its
        // cannot-send message.
        send(chat, "   ")
        // Searches every text in the whole window, not just the chat, for an exact match with the
        // error string.
        val shown = AppLauncher.waitFor { AppLauncher.texts(home.window.decorView).firstOrNull { it == home.getString(R.string.fm_cant_send_message) } }
        AppLauncher.screenshot(home, "chat-send-error")
        assertNotNull(shown)
    }
}
