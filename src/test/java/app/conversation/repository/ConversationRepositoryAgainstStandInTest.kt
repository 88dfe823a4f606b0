package app.conversation.repository

import app.conversation.retrofit.RetrofitConversationService
import app.resources.result.Result
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.google.gson.JsonParser
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.joda.time.DateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import standin.server.StandInServer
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
        val http = OkHttpClient()
        val login = http.newCall(Request.Builder().url(server.url() + "/api/v1/sessions")
                .post(RequestBody.create(MediaType.get("application/json"), """{"email":"$email","password":"$password"}"""))
                .build()).execute().body()!!.string()
        val token = JsonParser.parseString(login).asJsonObject.getAsJsonObject("authentication_token")
        val client = http.newBuilder().addInterceptor { chain ->
            chain.proceed(chain.request().newBuilder()
                    .addHeader("X-Secret-Id", token.get("secret_id").asString)
                    .addHeader("X-Secret", token.get("secret").asString).build())
        }.build()
        val gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .registerTypeAdapter(DateTime::class.java, JsonDeserializer { json, _, _ -> DateTime(json.asString) })
                .create()
        val retrofit = Retrofit.Builder().baseUrl(server.url())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addCallAdapterFactory(SynchronousCallAdapterFactory.create())
                .client(client).build()
        return ConversationRepositoryImpl(RetrofitConversationService(ConversationServiceRetrofit.create(retrofit)))
    }

    @Test
    fun theListShowsAConversationWithItsLastMessageAsUnread() {
        val artist = repositoryFor("artist@example.org", "secret2")
        val created = artist.createConversation(listOf(1L)).blockingFirst() as Result.Success
        artist.sendMessage(created.value.id, "Hello fans").blockingFirst()

        val fan = repositoryFor("fan@example.org", "secret1")
        val list = fan.observeConversations().test()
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
        val theirs = (artist.createConversation(listOf(2L)).blockingFirst() as Result.Success).value

        val sent = fan.sendMessage(theirs.id, "let me in").blockingFirst()

        assertTrue(sent.isError())
    }
}
