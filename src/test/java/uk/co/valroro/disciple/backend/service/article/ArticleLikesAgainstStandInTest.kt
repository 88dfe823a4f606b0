package uk.co.valroro.disciple.backend.service.article

import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import standin.server.StandInServer
import uk.co.valroro.disciple.core.service.article.dto.LikeableDto

@RunWith(RobolectricTestRunner::class)
class ArticleLikesAgainstStandInTest {

    private val server = StandInServer.start(0)

    @After
    fun stop() = server.stop()

    @Test
    fun aLikedFileIsListedAmongTheAccountsLikes() {
        val http = OkHttpClient()
        val login = http.newCall(Request.Builder().url(server.url() + "/api/v1/sessions")
                .post(RequestBody.create(MediaType.get("application/json"), """{"email":"fan@example.org","password":"secret1"}"""))
                .build()).execute().body()!!.string()
        val token = JsonParser.parseString(login).asJsonObject.getAsJsonObject("authentication_token")
        // built as ApiModule builds its Retrofit: snake_case Gson, RxJava 2, the session headers
        val client = http.newBuilder().addInterceptor { chain ->
            chain.proceed(chain.request().newBuilder()
                    .addHeader("X-Secret-Id", token.get("secret_id").asString)
                    .addHeader("X-Secret", token.get("secret").asString).build())
        }.build()
        val service = ArticleServiceRetrofit.create(Retrofit.Builder().baseUrl(server.url())
                .addConverterFactory(GsonConverterFactory.create(GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client).build())

        service.createLike("files", "31", "").blockingGet()

        assertEquals(listOf(LikeableDto("File", 31)), service.getLikesCount("File", 31, 32).blockingGet().likes)
    }
}
