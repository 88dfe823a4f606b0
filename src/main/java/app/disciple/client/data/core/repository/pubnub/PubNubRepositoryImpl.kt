/*
 * Wraps PubNubService so that reading pubNubPublishKey fetches the key and, on success, records it
 * in publishKey. Failures pass through with their error, and the stored key is left as it was.
 */
package app.disciple.client.data.core.repository.pubnub

import app.disciple.client.data.core.service.pubnub.PubNubService
import app.resources.result.Result
import io.reactivex.Single
import uk.co.valroro.disciple.core.kernel.model.value.BasicError

/**
 * Keeps the last publish key that the server gave; a failed or keyless answer keeps the previous one.
 */
class PubNubRepositoryImpl(private val service: PubNubService) : PubNubRepository {

    /**
     * Volatile, so a key written on the thread that handles the answer is seen by readers on other
     * threads.
     */
    @Volatile
    override var publishKey: String? = null
        private set

    override val pubNubPublishKey: Single<Result<BasicError, String>>
        get() = service.getPubNubPublishKey().map { result ->
            when (result) {
                is Result.Success -> {
                    val key = result.value.pubnubPublishKey
                    // Null and empty keys leave the stored key as it was, while the answer is
                    // still a Success.
                    if (!key.isNullOrEmpty()) publishKey = key
                    Result.Success<BasicError, String>(key ?: "")
                }
                is Result.Failure -> Result.Failure<BasicError, String>(result.error)
            }
        }
}
