/*
 * Runs ConversationViewModel over ConversationRepositoryImpl and FriendRequestGatewayImpl, both
 * built on one signed-in Retrofit created with SynchronousCallAdapterFactory. The test opens a
 * conversation with member 2 and makes it the current one. It then submits text through
 * messageInputViewModel and polls the Robolectric main looper until sentMessage has a value or
 * five seconds pass.
 */
package app.conversation.chat

import android.os.Looper
import app.conversation.repository.ConversationRepositoryImpl
import app.conversation.retrofit.RetrofitConversationService
import app.friendrequests.impl.FriendRequestGatewayImpl
import app.friend.request.retrofit.RetrofitFriendRequests
import app.resources.result.Result
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.server.StandInServer
import standin.signedInRetrofit
import uk.co.valroro.api.SynchronousCallAdapterFactory
import uk.co.valroro.disciple.backend.service.conversation.ConversationServiceRetrofit
import uk.co.valroro.disciple.backend.service.friendsendrequest.FriendRequestsServiceRetrofit

@RunWith(RobolectricTestRunner::class)
class ConversationViewModelAgainstStandInTest {

    private val server = StandInServer.start(0)

    @After
    fun stop() = server.stop()

    /** The chat screen's input: submitted text is sent to the open conversation and the input is reset. */
    @Test
    fun submittedTextIsSentToTheCurrentConversation() {
        val retrofit = signedInRetrofit(server, "fan@example.org", "secret1", SynchronousCallAdapterFactory.create())
        val conversations = ConversationRepositoryImpl(RetrofitConversationService(ConversationServiceRetrofit.create(retrofit)))
        val viewModel = ConversationViewModel(conversations,
            FriendRequestGatewayImpl(RetrofitFriendRequests(FriendRequestsServiceRetrofit.create(retrofit))))
        // currentConversationId has to be set before submit, because it names the conversation the
        // text goes to; the created id is turned into a Long for it.
        viewModel.currentConversationId =
            (conversations.createConversation(listOf(2L)).blockingFirst() as Result.Success).value.id.toLong()

        viewModel.messageInputViewModel.submit("Hi from the chat")
        val deadline = System.currentTimeMillis() + 5000
        while (viewModel.sentMessage.value == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // A last idle after the loop runs whatever was posted after sentMessage was set, so
        // loading is read at its settled value.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("Hi from the chat", viewModel.sentMessage.value!!.content)
        assertEquals(false, viewModel.messageInputViewModel.loading.value)
    }
}
