/*
 * Fetches the PubNub publish key through Retrofit and exposes the outcome as a Result value. A
 * successful key response is wrapped in Result.Success. Any error signal from the Single is
 * converted into Result.Failure, so subscribers handle both outcomes in onSuccess.
 */
package v.a.a.h.d.b.pubnub

import io.reactivex.Single
import io.reactivex.functions.Function
import uk.co.valroro.disciple.backend.service.pubnub.PubNubServiceRetrofit
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.pubnub.dto.PubnubKeyResponseDto
import app.resources.result.Result
import app.disciple.client.data.core.service.pubnub.PubNubService

class PubNubServiceAdapter(private val retrofit: PubNubServiceRetrofit) : PubNubService{

    /**
     * Takes no arguments, so every call issues the same request; nothing here caches the key
     * between calls.
     */
    override fun getPubNubPublishKey(): Single<Result<BasicError, PubnubKeyResponseDto>> {
        return retrofit
                .getPubNubPublishKey()
                .map (PublishKeySuccessMapper)
                .onErrorReturn (PublishKeyErrorMapper)
    }

    /**
     * The key DTO is returned as received, with no check that it holds a usable key.
     */
    object PublishKeySuccessMapper : Function<PubnubKeyResponseDto, Result<BasicError, PubnubKeyResponseDto>> {
        override fun apply(it: PubnubKeyResponseDto): Result<BasicError, PubnubKeyResponseDto> =
                Result.Success(it)
    }

    // Any failure becomes a BasicError with code -1 and the throwable's message
    object PublishKeyErrorMapper : Function<Throwable, Result<BasicError, PubnubKeyResponseDto>> {
        /**
         * A null localizedMessage is replaced with an empty string before building the BasicError.
         */
        override fun apply(it: Throwable): Result<BasicError, PubnubKeyResponseDto> =
                Result.Failure(BasicError(-1, it.localizedMessage ?: "", it))
    }

}
