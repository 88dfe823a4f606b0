/*
 * Declares the HTTP calls for conversations, messages, friendships, people search and incoming
 * friend requests. Retrofit generates the implementation through create, so each method only
 * states its path, parameters and reply type. Lists come back a page at a time: a first call goes
 * through a fixed path, then a NextPage call requests a URL supplied by the caller.
 */
package uk.co.valroro.disciple.backend.service.conversation

import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url
import uk.co.valroro.disciple.core.service.conversation.dto.ConversationResponseDto
import uk.co.valroro.disciple.core.service.conversation.dto.ConversationsDto
import uk.co.valroro.disciple.core.service.conversation.dto.CreateConversationRequestDto
import uk.co.valroro.disciple.core.service.conversation.dto.CreateMessageParamsDto
import uk.co.valroro.disciple.core.service.conversation.dto.CreateMessageResponseDto
import uk.co.valroro.disciple.core.service.conversation.dto.FriendsListResponseDto
import uk.co.valroro.disciple.core.service.conversation.dto.MessagesResponseDto
import uk.co.valroro.disciple.core.service.conversation.dto.RequestsResponseDto
import uk.co.valroro.disciple.core.service.conversation.dto.SearchResponseDto

interface ConversationServiceRetrofit {

    @GET("/api/v1/conversations")
    fun getConversations(): Single<ConversationsDto>

    /**
     * Sends the same request as getConversations, but returns the DTO itself rather than a Single.
     */
    @GET("/api/v1/conversations")
    fun getConversationsSync(): ConversationsDto

    @GET
    fun conversationsNextPage(@Url url: String): Single<ConversationsDto>

    /**
     * page and perPage are strings and go into the query unchanged, so "2" and "20" give
     * ?page=2&per_page=20.
     */
    @GET("/api/v1/friendships")
    fun getFriends(@Query("page") page: String,
                   @Query("per_page") perPage: String): Single<FriendsListResponseDto>

    /**
     * Shares the friendships path with getFriends, and only the query parameter differs.
     */
    @GET("/api/v1/friendships")
    fun searchFriendsByName(@Query("query") query: String): Single<FriendsListResponseDto>

    @GET
    fun friendsNextPage(@Url url: String): Single<FriendsListResponseDto>

    @GET("/api/v1/accounts")
    fun searchPeopleByName(@Query("query") query: String): Single<SearchResponseDto>

    /**
     * The fixed direction and state filters stay in the URL, and page and per_page are appended
     * after them.
     */
    @GET("/api/v1/friend_requests?direction=incoming&state=pending")
    fun getFriendRequests(@Query("page") page: String,
                          @Query("per_page") perPage: String): Single<RequestsResponseDto>

    @POST("/api/v1/conversations")
    fun createConversation(@Body createConversationRequest: CreateConversationRequestDto): Single<ConversationResponseDto>

    @GET("/api/v1/conversations/{conversation_id}")
    fun getConversation(@Path("conversation_id") conversationId: String): Single<ConversationResponseDto>

    @GET("/api/v1/conversations/{conversation_id}/messages")
    fun getMessages(@Path("conversation_id") conversationId: String): Single<MessagesResponseDto>

    @POST("/api/v1/conversations/{conversation_id}/messages")
    fun createMessage(@Path("conversation_id") conversationId: String,
                      @Body content: CreateMessageParamsDto): Single<CreateMessageResponseDto>

    @GET
    fun messagesNextPage(@Url url: String): Single<MessagesResponseDto>

    /**
     * Declared with a Response wrapper so the status can be checked, and the body argument is
     * serialized by the configured converter.
     */
    @POST("/api/v1/messages/{message_id}/mark_as_read")
    fun markMessageRead(@Path("message_id") messageId: String,
                        @Body dummy: Any): Single<Response<ResponseBody>>

    /**
     * create asks Retrofit for a generated proxy, and the base URL, converters and call adapters
     * all come from the Retrofit instance passed in.
     */
    companion object {
        fun create(retrofit: Retrofit): ConversationServiceRetrofit = retrofit.create(ConversationServiceRetrofit::class.java)
    }
}
