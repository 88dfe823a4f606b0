package app.analytics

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
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import standin.server.AnalyticsRoutes
import standin.server.StandInServer
import uk.co.valroro.disciple.backend.service.analytics.AnalyticsServiceRetrofit
import uk.co.valroro.disciple.core.service.analytics.dto.EventDto
import uk.co.valroro.disciple.core.service.analytics.dto.SendAnalyticsDataDto

/** Analytics events as the app sends them (AnalyticsRemoteSource) to the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class AnalyticsRemoteSourceAgainstStandInTest {

    private val server = StandInServer.start(0)

    @After
    fun stop() = server.stop()

    /** The remote source over a Retrofit made as ApiModule makes it, signed in as the seed's account. */
    private fun source(): AnalyticsRemoteSource {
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
        return AnalyticsRemoteSource(AnalyticsServiceRetrofit.create(Retrofit.Builder().baseUrl(server.url())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client).build()))
    }

    private fun packet(appId: String) = SendAnalyticsDataDto(appId, "1", "21518", "35", "android", listOf(
            EventDto("", mutableMapOf("session" to "s1"), 1L, "search_open"),
            EventDto("", mutableMapOf("folder_id" to "3"), 2L, "folder_view")))

    @Test
    fun aPacketOfEventsGoesOutInOneCall() {
        val result = source().sendEvent(server.url() + "/api/v1/analytics/events", packet("app-1")).blockingGet()

        assertTrue(result is Result.Success)
        assertEquals(listOf("search_open", "folder_view"), AnalyticsRoutes.received)
    }

    @Test
    fun aRefusedPacketFailsTheCall() {
        val error = runCatching { source().sendEvent(server.url() + "/api/v1/analytics/events", packet("")).blockingGet() }.exceptionOrNull()

        assertEquals(422, (error as HttpException).code())
        assertTrue(AnalyticsRoutes.received.isEmpty())
    }

    @Test
    fun aLegacyEventCarriesItsTypeAndMetadata() {
        val result = source().sendLegacyEvent("video_play_start", "post", "10", mapOf("metadata[video_id]" to "7")).blockingGet()

        assertTrue(result is Result.Success)
        assertEquals(listOf("video_play_start"), AnalyticsRoutes.received)
    }
}
