/*
 * Sends to channels through publish and receives from them through getMessages. All of it flows
 * through these calls on a single client instance.
 */
package app.api.messaging

import app.resources.result.Result
import io.reactivex.Observable
import uk.co.valroro.disciple.core.kernel.model.value.BasicError

/**
 * The realtime channel client (PubnubMessaging): subscribe to channels, publish to them, read the
 * (channel, message) pairs that arrive and a channel's occupancy. One interface for every
 * `*.MessagingService` import (app.resources.messaging, app.core.data.api.chat, ...); they point here.
 */
interface MessagingService {
    fun subscribeToChannel(channel: String)
    fun unsubscribeFromChannel(channel: String)
    fun publish(channel: String, message: Any)
    fun restart()
    /**
     * One stream for every subscribed channel; the first value of each pair is the channel name,
     * and a listener filters on it.
     */
    fun getMessages(): Observable<Pair<String, String>>
    /**
     * Occupancy is a count for one channel, wrapped in a Result so that a failure arrives as a
     * BasicError.
     */
    fun getOccupancy(channel: String): Observable<Result<BasicError, Int>>
}
