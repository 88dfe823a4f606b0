/*
 * Holds the PubNub publish key: pubNubPublishKey fetches it, and publishKey keeps the last one
 * fetched.
 */
package app.disciple.client.data.core.repository.pubnub

import app.resources.result.Result
import io.reactivex.Single
import uk.co.valroro.disciple.core.kernel.model.value.BasicError

/**
 * The PubNub publish key: pubNubPublishKey fetches it from the server and keeps it, publishKey is the
 * kept one (null before a successful fetch), which the PubNub client factory reads. One interface for
 * every `*.PubNubRepository`/`PubnubRepository` import (app.pubnub, app.core.data.repository.pubnub);
 * they point here, where ApiModule names it.
 */
interface PubNubRepository {
    /**
     * Stays null until a fetch has returned a non-empty key.
     */
    val publishKey: String?
    val pubNubPublishKey: Single<Result<BasicError, String>>
}
