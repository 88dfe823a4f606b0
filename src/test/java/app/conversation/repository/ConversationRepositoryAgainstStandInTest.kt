/*
 * Checks ConversationRepositoryImpl with two accounts on one server. A conversation the artist
 * starts with member 1 shows in the fan's list with its last message unread. A message the fan
 * sends shows in the fan's own thread, and a send into a conversation the fan is not in fails.
 * Lists and threads come through observe streams, so each test subscribes with test() before the
 * call that fills them and then waits up to 5000 ms for an emission.
 */
package app.conversation.repository

import app.conversation.retrofit.RetrofitConversationService
import app.resources.result.Result
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.server.StandInServer
import standin.signedInRetrofit
import uk.co.valroro.api.SynchronousCallAdapterFactory
import uk.co.valroro.disciple.backend.service.conversation.ConversationServiceRetrofit
import uk.co.valroro.disciple.core.repository.conversation.model.ConversationListItem

@RunWith(RobolectricTestRunner::class)
class ConversationRepositoryAgainstStandInTest {

    private val server = StandInServer.start(0)

    @After
    fun stop() = server.stop()

    /** The repository as ApiModule and TokenRefresher build it, signed in as the seed account with this email. */
    private fun repositoryFor(email: String, password: String): ConversationRepository {
        // Each call signs in separately, so two repositories in one test act as two different
        // accounts on the same server state.
        val retrofit = signedInRetrofit(server, email, password, SynchronousCallAdapterFactory.create())
        return ConversationRepositoryImpl(RetrofitConversationService(ConversationServiceRetrofit.create(retrofit)))
    }

    @Test
    fun theListShowsAConversationWithItsLastMessageAsUnread() {
        val artist = repositoryFor("artist@example.org", "secret2")
        val created = artist.createConversation(listOf(1L)).blockingFirst() as Result.Success
        artist.sendMessage(created.value.id, "Hello fans").blockingFirst()

        val fan = repositoryFor("fan@example.org", "secret1")
        val list = fan.observeConversations().test()
        // getConversations runs after the subscription so the TestObserver sees what it publishes;
        // the last value is read once at least one has arrived.
        fan.getConversations()
        list.awaitCount(1, {}, 5000)

        val item = list.values().last().records.single() as ConversationListItem.ConversationItem
        assertEquals("Hello fans", item.conversation.lastMessage!!.content)
        assertEquals("The Artist", item.conversation.othersText.toString())
        assertTrue(item.conversation.hasNewMessages())
    }

    @Test
    fun aSentMessageShowsInTheConversationsThread() {
        val fan = repositoryFor("fan@example.org", "secret1")
        val conversation = (fan.createConversation(listOf(2L)).blockingFirst() as Result.Success).value
        // Empty record lists are filtered out, so the wait below ends only on a thread that holds
        // a message.
        val thread = fan.observeMessages().filter { it.records.isNotEmpty() }.test()

        val sent = fan.sendMessage(conversation.id, "Hi there").blockingFirst()

        assertTrue(sent.isSuccess())
        thread.awaitCount(1, {}, 5000)
        assertEquals(listOf("Hi there"), thread.values().last().records.map { it.content })
    }

    @Test
    fun sendingToAConversationTheAccountIsNotInFails() {
        val artist = repositoryFor("artist@example.org", "secret2")
        val fan = repositoryFor("fan@example.org", "secret1")
        // This conversation is created by the artist with listOf(2L), and the fan's send into it
        // must come back as an error.
        val theirs = (artist.createConversation(listOf(2L)).blockingFirst() as Result.Success).value

        val sent = fan.sendMessage(theirs.id, "let me in").blockingFirst()

        assertTrue(sent.isError())
    }
}
