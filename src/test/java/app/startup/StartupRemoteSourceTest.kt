/*
 * Checks that StartupRemoteSource turns what the startup service's Single yields into a Result. A
 * value becomes a Success holding the same response. An error becomes a Failure with code -1, the
 * exception's message and the exception itself. sourceAnswering builds the source over an inline
 * service whose startup call returns the given Single.
 */
package app.startup

import app.resources.result.Result
import io.reactivex.Single
import org.junit.Assert.assertEquals
import org.junit.Test
import uk.co.valroro.disciple.backend.service.startup.StartupServiceRetrofit
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.pubnub.dto.PubnubKeyResponseDto
import uk.co.valroro.disciple.core.service.startup.dto.StartupResponseDto
import java.io.IOException

class StartupRemoteSourceTest {

    /**
     * The PubNub key call never completes, since only retrieveStartupInformation is exercised.
     */
    private fun sourceAnswering(answer: Single<StartupResponseDto>) = StartupRemoteSource(object : StartupServiceRetrofit {
        override fun retrieveStartupInformation(): Single<StartupResponseDto> = answer
        override fun getPubNubPublishKey(): Single<PubnubKeyResponseDto> = Single.never()
    })

    @Test
    fun aResponseBecomesASuccessAndARequestErrorBecomesAFailure() {
        val dto = StartupResponseDto(ownedProducts = listOf(StartupResponseDto.OwnedProductDto("gold")))
        val success = sourceAnswering(Single.just(dto)).retrieveStartupInformation().blockingGet()
        assertEquals(Result.Success<BasicError, StartupResponseDto>(dto), success)

        val cause = IOException("offline")
        val failure = sourceAnswering(Single.error(cause)).retrieveStartupInformation().blockingGet()
        // The expected error takes "offline" from the IOException's message and holds the very
        // exception that was raised.
        assertEquals(Result.Failure<BasicError, StartupResponseDto>(BasicError(-1, "offline", cause)), failure)
    }
}
