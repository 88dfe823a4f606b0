/*
 * Declares the livestream chat endpoints as a Retrofit interface: opening a chat session, pinging
 * that session by id, sending a message to a stream and reading its message history.
 */
package uk.co.valroro.disciple.backend.service.messaging

import io.reactivex.Single
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import uk.co.valroro.disciple.core.service.messaging.dto.ChatHistoryResponseDto
import uk.co.valroro.disciple.core.service.messaging.dto.ChatSessionResponseDto

interface ChatServiceRetrofit {

    @POST("/api/v1/chat_sessions")
    fun createChatSession(): Single<ChatSessionResponseDto>

    /**
     * A null uuid or content is omitted from the form body. The Response wrapper delivers non-2xx
     * statuses as values.
     */
    @FormUrlEncoded
    @POST("/api/v2/livestreams/{livestream_id}/messages")
    fun sendChatMessage(@Path("livestream_id")id: String?, @Field("uuid")uuid: String?, @Field("content")content: String?):
            Single<Response<Any>>

    @POST("/api/v1/chat_sessions/{chat_session_id}/ping")
    fun sendChatHeartbeat(@Path("chat_session_id")chatSession: Long): Single<Response<Any>>

    /**
     * Without a leading slash, this path resolves against the base URL's path rather than its host
     * root.
     */
    @GET("api/v2/livestreams/{livestream_id}/messages")
    fun getChatHistory(@Path("livestream_id")id: String?): Single<ChatHistoryResponseDto>

    companion object {
        fun create(retrofit: Retrofit): ChatServiceRetrofit =
            retrofit.create(ChatServiceRetrofit::class.java)
    }
}
