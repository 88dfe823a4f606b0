/*
 * Builds Retrofit instances for tests that call the app's Retrofit service interfaces directly
 * against StandInServer. signedInRetrofit first posts the credentials to the sessions endpoint
 * with a plain OkHttp call. It then reads the authentication_token object from the reply and adds
 * its secret_id and secret through an interceptor. signedOutRetrofit skips the sign-in. Both end
 * in retrofit, which fixes the Gson setup and the order of call adapters.
 */
package standin

import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.google.gson.JsonParser
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.joda.time.DateTime
import retrofit2.CallAdapter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import standin.server.StandInServer

/**
 * Signs in to the stand-in as a seed account and builds a Retrofit as ApiModule builds it: snake_case Gson
 * (plus what [gson] registers), RxJava 2 first, then [extraAdapters], and the session's `X-Secret-Id`/`X-Secret`
 * headers on every call.
 */
fun signedInRetrofit(server: StandInServer, email: String = "fan@example.org", password: String = "secret1",
                     vararg extraAdapters: CallAdapter.Factory, gson: GsonBuilder.() -> Unit = {}): Retrofit {
    val http = OkHttpClient()
    // The sign-in is a blocking call made once, when the Retrofit is built; every later call
    // reuses the token read from this reply.
    val login = http.newCall(Request.Builder().url(server.url() + "/api/v1/sessions")
            .post("""{"email":"$email","password":"$password"}""".toRequestBody("application/json".toMediaType()))
            .build()).execute().body!!.string()
    val token = JsonParser.parseString(login).asJsonObject.getAsJsonObject("authentication_token")
    // newBuilder keeps the plain client's settings and adds the interceptor, which puts both
    // headers on each request the Retrofit sends.
    val client = http.newBuilder().addInterceptor { chain ->
        chain.proceed(chain.request().newBuilder()
                .addHeader("X-Secret-Id", token.get("secret_id").asString)
                .addHeader("X-Secret", token.get("secret").asString).build())
    }.build()
    return retrofit(server, client, extraAdapters, gson)
}

/** The same Retrofit without a session: what a signed-out app's calls go through. */
fun signedOutRetrofit(server: StandInServer, vararg extraAdapters: CallAdapter.Factory): Retrofit =
        retrofit(server, OkHttpClient(), extraAdapters) {}

private fun retrofit(server: StandInServer, client: OkHttpClient, extraAdapters: Array<out CallAdapter.Factory>,
                     gson: GsonBuilder.() -> Unit): Retrofit {
    // Snake_case naming maps a field like secretId to secret_id, and DateTime fields go through
    // Joda's string constructor. The caller's gson block is applied last, so it can register more
    // adapters on top of these.
    val converter = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .registerTypeAdapter(DateTime::class.java, JsonDeserializer { json, _, _ -> DateTime(json.asString) })
            .apply(gson).create()
    val builder = Retrofit.Builder().baseUrl(server.url())
            .addConverterFactory(GsonConverterFactory.create(converter))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
    // Retrofit takes the first factory that accepts a return type, so RxJava 2 types are claimed
    // first and the extra factories only see types it declines.
    extraAdapters.forEach { builder.addCallAdapterFactory(it) }
    return builder.client(client).build()
}
