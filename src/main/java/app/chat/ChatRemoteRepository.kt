package app.chat

import app.resources.result.Result
import app.resources.core.service.chat.ChatService
import l.c.g_2
import l.c.p.f_2
import s.t_2
import java.util.UUID
import uk.co.valroro.disciple.backend.service.messaging.ChatServiceRetrofit
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.messaging.dto.ChatHistoryResponseDto
import uk.co.valroro.disciple.core.service.messaging.dto.ChatSessionResponseDto

class ChatRemoteRepository(
        private val retrofit: ChatServiceRetrofit
) : ChatService {

    override fun createChatSession(): g_2<Result<BasicError, ChatSessionResponseDto>>  {
        return retrofit.createChatSession()
                .I(l.c.t.a.b())
                .F(CreateSessionResultMapper)
                .L(CreateSessionErrorMapper)
    }

    override fun getChatHistory(livestreamId: String): g_2<Result<BasicError, ChatHistoryResponseDto>> {
        return retrofit.getChatHistory(livestreamId)
                .I(l.c.t.a.b())
                .F(HistoryResultMapper)
                .L(HistoryErrorMapper)
    }

    override fun sendMessage(livestreamId: String, content: String): g_2<Result<BasicError, Boolean>> {
        // A fresh random id is drawn on every call, so resubscribing to the returned source reuses
        // this id while calling the method again makes a new one.
        val messageId = UUID.randomUUID().toString()
        return retrofit.sendChatMessage(livestreamId, messageId, content)
                .I(l.c.t.a.b())
                .F(SendMessageResultMapper)
                .L(SendMessageErrorMapper)
    }

    /**
     * Success carries no data beyond true; failures become a Failure result rather than an error
     * signal.
     */
    override fun sendChatHeartbeat(sessionId: Long): g_2<Result<BasicError, Boolean>> {
        return retrofit.sendChatHeartbeat(sessionId)
                .I(l.c.t.a.b())
                .F(HeartbeatResultMapper)
                .L(HeartbeatErrorMapper)
    }

    private object CreateSessionResultMapper : f_2<ChatSessionResponseDto, Result<BasicError, ChatSessionResponseDto>> {
        override fun apply(it: ChatSessionResponseDto): Result<BasicError, ChatSessionResponseDto> = Result.Success(it)
    }

    /**
     * Unlike the other error mappers here, this passes the throwable to BasicError alone, without
     * the -2 code or message.
     */
    private object CreateSessionErrorMapper : f_2<Throwable, Result<BasicError, ChatSessionResponseDto>> {
        override fun apply(it: Throwable): Result<BasicError, ChatSessionResponseDto> = Result.Failure(BasicError(it))
    }

    private object HistoryResultMapper : f_2<ChatHistoryResponseDto, Result<BasicError, ChatHistoryResponseDto>> {
        override fun apply(it: ChatHistoryResponseDto): Result<BasicError, ChatHistoryResponseDto> = Result.Success(it)
    }

    private object HistoryErrorMapper : f_2<Throwable, Result<BasicError, ChatHistoryResponseDto>> {
        /**
         * Failures in this file use code -2, where the mentions repository uses -1; a null
         * localized message becomes an empty string.
         */
        override fun apply(it: Throwable): Result<BasicError, ChatHistoryResponseDto>
                = Result.Failure(BasicError(-2, it.localizedMessage ?: "", it))
    }

    /**
     * The response body is ignored; any successful emission counts as sent, so this always yields
     * true.
     */
    private object HeartbeatResultMapper : f_2<t_2<Any>, Result<BasicError, Boolean>> {
        override fun apply(it: t_2<Any>): Result<BasicError, Boolean> = Result.Success(true)
    }

    private object HeartbeatErrorMapper : f_2<Throwable, Result<BasicError, Boolean>> {
        override fun apply(it: Throwable): Result<BasicError, Boolean>
                = Result.Failure(BasicError(-2, it.localizedMessage ?: "", it))
    }

    /**
     * Like the heartbeat, any successful response maps to true and its body is discarded.
     */
    private object SendMessageResultMapper : f_2<t_2<Any>, Result<BasicError, Boolean>> {
        override fun apply(it: t_2<Any>): Result<BasicError, Boolean> = Result.Success(true)
    }

    private object SendMessageErrorMapper : f_2<Throwable, Result<BasicError, Boolean>> {
        override fun apply(it: Throwable): Result<BasicError, Boolean>
                = Result.Failure(BasicError(-2, it.localizedMessage ?: "", it))
    }
}
