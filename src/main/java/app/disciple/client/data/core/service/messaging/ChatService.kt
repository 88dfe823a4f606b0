/*
 * Declares the livestream chat's server calls. Each returns a Single, and a failure comes as a
 * Result failure carrying a BasicError rather than as a stream error.
 */
package app.disciple.client.data.core.service.messaging

import app.resources.result.Result
import io.reactivex.Single
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.messaging.dto.ChatHistoryResponseDto
import uk.co.valroro.disciple.core.service.messaging.dto.ChatSessionResponseDto

/**
 * The livestream chat's server calls (ChatRemoteRepository over ChatServiceRetrofit): a chat session,
 * its heartbeat, a stream's message history and sending a message; failures arrive as Failure values.
 * One interface for every `*.ChatService` import (app.core.data.api.chat, app.resources.core.service.chat,
 * app.platform.core.lib.data.service.messaging); they point here, where ApiModule names it.
 */
interface ChatService {
    fun createChatSession(): Single<Result<BasicError, ChatSessionResponseDto>>
    fun getChatHistory(livestreamId: String): Single<Result<BasicError, ChatHistoryResponseDto>>
    fun sendMessage(livestreamId: String, content: String): Single<Result<BasicError, Boolean>>
    /**
     * Takes the numeric session id, while history and sending take the livestream's string id.
     */
    fun sendChatHeartbeat(sessionId: Long): Single<Result<BasicError, Boolean>>
}
