/*
 * Registers a push token through GcmRepositoryImpl, RetrofitGcmService and GcmServiceRetrofit
 * against StandInServer, signed in as the default account. The repository is created lazily, so
 * the sign-in runs on first use, after the server has started.
 */
package uk.co.valroro.disciple.core.repository.gcm

import app.backend.gcm.RetrofitGcmService
import app.resources.result.Result
import okhttp3.ResponseBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Response
import standin.server.StandInServer
import standin.signedInRetrofit
import uk.co.valroro.disciple.backend.service.gcm.GcmServiceRetrofit

/** The push token's registration through the app's push repository, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class PushRegistrationAgainstStandInTest {

    private val server = StandInServer.start(0)

    @After
    fun stop() = server.stop()

    private val push by lazy {
        GcmRepositoryImpl(RetrofitGcmService(GcmServiceRetrofit.create(signedInRetrofit(server))))
    }

    /**
     * The cast throws on any Result other than Success, failing the test; a Success holds the raw
     * Response, whose HTTP code is returned.
     */
    private fun code(result: Result<*, Response<ResponseBody>>) = (result as Result.Success).value.code()

    @Test
    fun theTokenIsRegisteredAndARefusalStillArrivesAsAnAnswer() {
        assertEquals(200, code(push.registerForPush("device-1", "community_fcm", "token-1").blockingGet()))
        // A refused registration is still a Success holding the server's answer: GcmRegistrar reads isSuccess only.
        assertEquals(422, code(push.registerForPush("device-1", "community_fcm", null).blockingGet()))
    }
}
