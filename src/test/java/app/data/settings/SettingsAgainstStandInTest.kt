package app.data.settings

import app.resources.result.Result
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import standin.server.StandInServer
import uk.co.valroro.disciple.backend.service.settings.SettingsServiceRetrofit
import uk.co.valroro.disciple.core.service.settings.dto.ChangeDisplayEmailRequestDto
import uk.co.valroro.disciple.core.service.settings.dto.NotificationBlocksRequestDto
import uk.co.valroro.disciple.core.service.settings.dto.NotificationEnabledDto

/** Notification settings and the e-mail address through the app's settings service, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class SettingsAgainstStandInTest {

    private val server = StandInServer.start(0)

    @After
    fun stop() = server.stop()

    /** The settings service over Retrofit as ApiModule builds it, signed in as the fan. */
    private val settings by lazy {
        val http = OkHttpClient()
        val login = http.newCall(Request.Builder().url(server.url() + "/api/v1/sessions")
                .post(RequestBody.create(MediaType.get("application/json"), """{"email":"fan@example.org","password":"secret1"}"""))
                .build()).execute().body()!!.string()
        val token = JsonParser.parseString(login).asJsonObject.getAsJsonObject("authentication_token")
        val client = http.newBuilder().addInterceptor { chain ->
            chain.proceed(chain.request().newBuilder()
                    .addHeader("X-Secret-Id", token.get("secret_id").asString)
                    .addHeader("X-Secret", token.get("secret").asString).build())
        }.build()
        val gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()
        val retrofit = Retrofit.Builder().baseUrl(server.url())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client).build()
        SettingsServiceImpl(RuntimeEnvironment.getApplication(), SettingsServiceRetrofit.create(retrofit))
    }

    @Test
    fun savedNotificationBlocksAreShownAgain() {
        val blocks = (settings.retrieveNotificationBlocksResponse().blockingGet() as Result.Success).value.notificationBlocks
        assertEquals(false, blocks.newMessageInConversationBlocked)

        blocks.newMessageInConversationBlocked = true
        blocks.liveStreamStartBlocked = true
        assertTrue(settings.updateNotificationBlocks(NotificationBlocksRequestDto(blocks)).blockingGet().isSuccess())

        val again = (settings.retrieveNotificationBlocksResponse().blockingGet() as Result.Success).value.notificationBlocks
        assertEquals(true, again.newMessageInConversationBlocked)
        assertEquals(true, again.liveStreamStartBlocked)
        assertEquals(false, again.newMentionBlocked)
        assertTrue(settings.setNotificationFlag(NotificationEnabledDto(false)).blockingGet().isSuccess())
    }

    @Test
    fun anAddressThatIsNoAddressComesBackAsAFailure() {
        val failed = settings.changeDisplayEmail(ChangeDisplayEmailRequestDto("not an address")).blockingGet() as Result.Failure<uk.co.valroro.disciple.core.kernel.model.value.BasicError, *>
        assertEquals(422, (failed.error.exception as HttpException).code())
        assertTrue(settings.changeDisplayEmail(ChangeDisplayEmailRequestDto("fan.new@example.org")).blockingGet().isSuccess())
    }
}
