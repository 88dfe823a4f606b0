/*
 * Runs RetrofitAccountService against a StandInServer that is started for each test and stopped
 * after it. service builds a Retrofit client with snake_case JSON fields, a DateTime adapter, and
 * both RxJava and synchronous call adapters, and adds session headers when given a token. One test
 * signs in to get a token and uses it on a second service to read the account. The others check
 * that a wrong password and a missing session both come back as errors.
 */
package app.account.service

import app.resources.result.valueOrNull
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import okhttp3.OkHttpClient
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
import uk.co.valroro.disciple.backend.service.account.AccountServiceRetrofit
import uk.co.valroro.disciple.core.service.account.dto.AuthenticationTokenDto
import uk.co.valroro.disciple.core.service.account.dto.LoginParamDto

/** The account API as the app calls it (RetrofitAccountService) against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class AccountAgainstStandInTest {

    /**
     * Port 0 lets the server pick any free port. server.url() then gives the address the client
     * must use.
     */
    private val server = StandInServer.start(0)

    @After
    fun stop() = server.stop()

    /** The service over a Retrofit made as ApiModule makes it, sending the session's headers when given one. */
    private fun service(token: AuthenticationTokenDto? = null): RetrofitAccountService {
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            val request = chain.request().newBuilder()
            // A null token sends no session headers, which is how theAccountNeedsASession gets its
            // error.
            if (token != null) request.addHeader("X-Secret-Id", token.secretId).addHeader("X-Secret", token.secret)
            chain.proceed(request.build())
        }.build()
        // Underscore naming maps JSON names such as display_name to fields such as displayName.
        val gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .registerTypeAdapter(DateTime::class.java, JsonDeserializer { json, _, _ -> DateTime(json.asString) })
                .create()
        return RetrofitAccountService(AccountServiceRetrofit.create(Retrofit.Builder().baseUrl(server.url())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addCallAdapterFactory(SynchronousCallAdapterFactory.create())
                .client(client).build()))
    }

    @Test
    fun signingInGivesASessionThatReadsTheAccount() {
        // If login fails, valueOrNull()!! fails the test here, before the account call runs.
        val token = service().login(LoginParamDto("fan@example.org", "secret1")).blockingGet().valueOrNull()!!.authenticationToken
        val account = service(token).getAccount().blockingGet().valueOrNull()!!.user
        assertEquals("First Fan", account.displayName)
        assertEquals("user", account.role)
        assertTrue(account.onboardingCompleted)
    }

    @Test
    fun aWrongPasswordIsRefused() {
        // Only isError is checked, not what the error carries.
        assertTrue(service().login(LoginParamDto("fan@example.org", "wrong")).blockingGet().isError())
    }

    @Test
    fun theAccountNeedsASession() {
        assertTrue(service().getAccount().blockingGet().isError())
    }
}
