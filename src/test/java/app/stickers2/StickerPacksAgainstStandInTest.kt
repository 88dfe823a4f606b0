package app.stickers2

import app.resources.result.Result
import app.resources.result.valueOrNull
import app.stickers.StickersRemoteSource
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
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import standin.server.StandInServer
import uk.co.valroro.disciple.backend.service.stickers.StickersServiceRetrofit

/** The sticker packs as the app loads them (StickerPackRepository over StickersRemoteSource) from the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class StickerPacksAgainstStandInTest {

    private val server = StandInServer.start(0)

    @After
    fun stop() = server.stop()

    /** The repository over a Retrofit made as ApiModule makes it, signed in as the seed's account or not at all. */
    private fun repository(signedIn: Boolean): StickerPackRepository {
        val http = OkHttpClient()
        val client = if (!signedIn) http else {
            val login = http.newCall(Request.Builder().url(server.url() + "/api/v1/sessions")
                    .post(RequestBody.create(MediaType.get("application/json"), """{"email":"fan@example.org","password":"secret1"}"""))
                    .build()).execute().body()!!.string()
            val token = JsonParser.parseString(login).asJsonObject.getAsJsonObject("authentication_token")
            http.newBuilder().addInterceptor { chain ->
                chain.proceed(chain.request().newBuilder()
                        .addHeader("X-Secret-Id", token.get("secret_id").asString)
                        .addHeader("X-Secret", token.get("secret").asString).build())
            }.build()
        }
        val gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()
        return StickerPackRepository(StickersRemoteSource(StickersServiceRetrofit.create(Retrofit.Builder().baseUrl(server.url())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client).build())))
    }

    @Test
    fun thePacksLoadWithTheirStickersInOrder() {
        val packs = repository(signedIn = true).stickerPacks.blockingGet().valueOrNull()!!

        assertEquals(listOf("Hearts"), packs.map { it.title })
        assertEquals(listOf("41", "42"), packs[0].stickers.map { it.id })
        assertEquals("41", packs[0].thumbnail.id)
    }

    @Test
    fun aRefusedLoadArrivesAsAFailureNotAnError() {
        val result = repository(signedIn = false).stickerPacks.blockingGet()

        assertTrue(result is Result.Failure)
    }
}
