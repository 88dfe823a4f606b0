/*
 * Contract for a live-stream chat: connection state and the message list are exposed as RxJava
 * Observables, while join, subscribe and disconnect drive the session and sendMessage reports a
 * BasicError or Boolean Result.
 */
package app.chat.repository

import app.resources.result.Result
import app.list.state.RecordsState
import app.chat.stream.ChatMessage
import app.chat.stream.StreamState
import io.reactivex.Observable
import uk.co.valroro.disciple.core.kernel.model.value.BasicError

interface ChatRepository {
    fun getConnectionState(): Observable<StreamState>
    fun subscribe()
    fun getMessages(): Observable<RecordsState<ChatMessage>>
    fun disconnect()
    fun joinChat(livestreamId: String)
    fun getLivestreamId(): String?
    fun sendMessage(message: String): Observable<Result<BasicError, Boolean>>
}
