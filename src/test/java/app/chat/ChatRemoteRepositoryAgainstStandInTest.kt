/*
 * Opens a chat session through ChatRemoteRepository on a signed-in Retrofit, heartbeats it, posts
 * to stream "7" and reads that stream's history back. Every call is resolved with blockingGet, so
 * the steps run strictly in order and each check relies on the steps before it.
 */
package app.chat

import app.resources.result.Result
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import standin.server.StandInServer
import standin.signedInRetrofit
import uk.co.valroro.disciple.backend.service.messaging.ChatServiceRetrofit

class ChatRemoteRepositoryAgainstStandInTest {

    /**
     * JUnit builds a new instance for each test, so every test gets its own server, and stop shuts
     * it down afterwards.
     */
    private val server = StandInServer.start(0)

    @After
    fun stop() = server.stop()

    @Test
    fun aSessionIsOpenedAndASentMessageShowsInTheStreamsHistory() {
        val chat = ChatRemoteRepository(ChatServiceRetrofit.create(signedInRetrofit(server)))

        val session = chat.createChatSession().blockingGet() as Result.Success
        assertTrue(session.value.chatSession!!.id > 0)
        assertEquals(Result.Success<Any, Boolean>(true), chat.sendChatHeartbeat(session.value.chatSession!!.id).blockingGet())
        assertEquals(Result.Success<Any, Boolean>(true), chat.sendMessage("7", "Hello stream").blockingGet())

        val history = chat.getChatHistory("7").blockingGet() as Result.Success
        val message = history.value.livestreamMessages.single()
        assertEquals("Hello stream", message.content)
        assertEquals("First Fan", message.author.displayName)
    }
}
