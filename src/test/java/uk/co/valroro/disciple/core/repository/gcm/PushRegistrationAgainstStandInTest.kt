package uk.co.valroro.disciple.core.repository.gcm

import app.backend.gcm.RetrofitGcmService
import app.resources.result.Result
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import standin.server.StandInServer
import uk.co.valroro.disciple.backend.service.gcm.GcmServiceRetrofit

/** The push token's registration through the app's push repository, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class PushRegistrationAgainstStandInTest {

    private val server = StandInServer.start(0)

    @After
    fun stop() = server.stop()

    private val push by lazy {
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
        GcmRepositoryImpl(RetrofitGcmService(GcmServiceRetrofit.create(retrofit)))
    }

    private fun code(result: Result<*, Response<ResponseBody>>) = (result as Result.Success).value.code()

    @Test
    fun theTokenIsRegisteredAndARefusalStillArrivesAsAnAnswer() {
        assertEquals(200, code(push.registerForPush("device-1", "community_fcm", "token-1").blockingGet()))
        // A refused registration is still a Success holding the server's answer: GcmRegistrar reads isSuccess only.
        assertEquals(422, code(push.registerForPush("device-1", "community_fcm", null).blockingGet()))
    }
}
