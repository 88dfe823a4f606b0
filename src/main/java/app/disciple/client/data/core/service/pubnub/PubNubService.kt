/*
 * Declares the single call that fetches the PubNub publish key; PubNubRepositoryImpl maps the
 * answer and keeps the key.
 */
package app.disciple.client.data.core.service.pubnub

import app.resources.result.Result
import io.reactivex.Single
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.pubnub.dto.PubnubKeyResponseDto

/**
 * Asks the server for the PubNub publish key (PubNubServiceAdapter over PubNubServiceRetrofit); a
 * failure arrives as a Failure value. One interface for every `*.PubNubService` import
 * (app.api.pubnub, app.android.client..., app.client.shared...); they point here, where ApiModule names it.
 */
interface PubNubService {
    /**
     * The answer's DTO may carry a null key; failures come as the Result failure.
     */
    fun getPubNubPublishKey(): Single<Result<BasicError, PubnubKeyResponseDto>>
}
