/*
 * Adapts the chat Retrofit calls to ChatService by turning each network Single into a Single of
 * Result, so callers get upstream errors as Failure values rather than as error signals. Every
 * method builds the same chain: issue the call, move to the io scheduler with observeOn, wrap the
 * payload with a success mapper, then convert any Throwable with an error mapper. The mappers are
 * stateless singleton objects, so all calls share them.
 */
package app.chat

import app.resources.result.Result
import app.disciple.client.data.core.service.messaging.ChatService
import io.reactivex.Single
import io.reactivex.functions.Function
import retrofit2.Response
import java.util.UUID
import uk.co.valroro.disciple.backend.service.messaging.ChatServiceRetrofit
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.messaging.dto.ChatHistoryResponseDto
import uk.co.valroro.disciple.core.service.messaging.dto.ChatSessionResponseDto

class ChatRemoteRepository(
        private val retrofit: ChatServiceRetrofit
) : ChatService {

    /**
     * A failed call yields Failure(BasicError(throwable)) through the one-argument constructor,
     * while the other methods here pass code -2 explicitly.
     */
    override fun createChatSession(): Single<Result<BasicError, ChatSessionResponseDto>>  {
        // observeOn sits before map, so the mapper and all downstream work run on an io thread
        // unless the caller adds its own observeOn.
        return retrofit.createChatSession()
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .map(CreateSessionResultMapper)
                .onErrorReturn(CreateSessionErrorMapper)
    }

    override fun getChatHistory(livestreamId: String): Single<Result<BasicError, ChatHistoryResponseDto>> {
        return retrofit.getChatHistory(livestreamId)
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .map(HistoryResultMapper)
                .onErrorReturn(HistoryErrorMapper)
    }

    override fun sendMessage(livestreamId: String, content: String): Single<Result<BasicError, Boolean>> {
        // The id is made once per sendMessage call, not per subscription, so re-subscribing the
        // returned Single, for example with retry, sends the same id; a second sendMessage call
        // sends a new one.
        val messageId = UUID.randomUUID().toString()
        return retrofit.sendChatMessage(livestreamId, messageId, content)
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .map(SendMessageResultMapper)
                .onErrorReturn(SendMessageErrorMapper)
    }

    /**
     * sessionId is passed to the Retrofit call unchanged, and a success carries no data beyond
     * true.
     */
    override fun sendChatHeartbeat(sessionId: Long): Single<Result<BasicError, Boolean>> {
        return retrofit.sendChatHeartbeat(sessionId)
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .map(HeartbeatResultMapper)
                .onErrorReturn(HeartbeatErrorMapper)
    }

    private object CreateSessionResultMapper : Function<ChatSessionResponseDto, Result<BasicError, ChatSessionResponseDto>> {
        override fun apply(it: ChatSessionResponseDto): Result<BasicError, ChatSessionResponseDto> = Result.Success(it)
    }

    /**
     * onErrorReturn comes after map, so an exception thrown inside the success mapper also ends up
     * here.
     */
    private object CreateSessionErrorMapper : Function<Throwable, Result<BasicError, ChatSessionResponseDto>> {
        override fun apply(it: Throwable): Result<BasicError, ChatSessionResponseDto> = Result.Failure(BasicError(it))
    }

    private object HistoryResultMapper : Function<ChatHistoryResponseDto, Result<BasicError, ChatHistoryResponseDto>> {
        override fun apply(it: ChatHistoryResponseDto): Result<BasicError, ChatHistoryResponseDto> = Result.Success(it)
    }

    private object HistoryErrorMapper : Function<Throwable, Result<BasicError, ChatHistoryResponseDto>> {
        /**
         * localizedMessage may be null, so it falls back to the empty string; a message-less
         * exception gives BasicError(-2, "", it).
         */
        override fun apply(it: Throwable): Result<BasicError, ChatHistoryResponseDto>
                = Result.Failure(BasicError(-2, it.localizedMessage ?: "", it))
    }

    private object HeartbeatResultMapper : Function<Response<Any>, Result<BasicError, Boolean>> {
        override fun apply(it: Response<Any>): Result<BasicError, Boolean> = Result.Success(true)
    }

    private object HeartbeatErrorMapper : Function<Throwable, Result<BasicError, Boolean>> {
        override fun apply(it: Throwable): Result<BasicError, Boolean>
                = Result.Failure(BasicError(-2, it.localizedMessage ?: "", it))
    }

    /**
     * A successful response maps to true and its body is discarded; a refused one is a Failure.
     */
    private object SendMessageResultMapper : Function<Response<Any>, Result<BasicError, Boolean>> {
        /**
         * A refused response keeps its HTTP status and reason phrase, so a 403 becomes
         * Failure(BasicError(403, message)).
         */
        override fun apply(it: Response<Any>): Result<BasicError, Boolean> =
                if (it.isSuccessful) Result.Success(true) else Result.Failure(BasicError(it.code(), it.message()))
    }

    private object SendMessageErrorMapper : Function<Throwable, Result<BasicError, Boolean>> {
        /**
         * Only thrown errors, such as a lost connection, reach this mapper; Retrofit delivers HTTP
         * error statuses as a Response, which SendMessageResultMapper handles.
         */
        override fun apply(it: Throwable): Result<BasicError, Boolean>
                = Result.Failure(BasicError(-2, it.localizedMessage ?: "", it))
    }
}
