/*
 * Declares messaging operations over conversations, messages, requests and friend or people
 * searches. Every call except getConversationsSync returns an RxJava Single of a Result that holds
 * a BasicError or the DTO. getConversationsSync returns ConversationsDto directly, with no error
 * wrapper. conversationsNextPage, messagesNextPage and friendsNextPage take only a cursor, so the
 * cursor alone must identify the next page.
 */
package app.api.conversation

import io.reactivex.Single

import okhttp3.ResponseBody

import retrofit2.Response

import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.conversation.dto.ConversationResponseDto
import uk.co.valroro.disciple.core.service.conversation.dto.ConversationsDto
import uk.co.valroro.disciple.core.service.conversation.dto.CreateConversationRequestDto
import uk.co.valroro.disciple.core.service.conversation.dto.CreateMessageRequestDto
import uk.co.valroro.disciple.core.service.conversation.dto.CreateMessageResponseDto
import uk.co.valroro.disciple.core.service.conversation.dto.FriendsListResponseDto
import uk.co.valroro.disciple.core.service.conversation.dto.MessagesResponseDto
import uk.co.valroro.disciple.core.service.conversation.dto.RequestsResponseDto
import uk.co.valroro.disciple.core.service.conversation.dto.SearchResponseDto

import app.resources.result.Result

interface ConversationService {
    fun sendMessage(conversationId: String, request: CreateMessageRequestDto): Single<Result<BasicError, CreateMessageResponseDto>>
    fun getConversationsSync(): ConversationsDto
    fun createConversation(request: CreateConversationRequestDto): Single<Result<BasicError, ConversationResponseDto>>
    fun getConversation(conversationId: String): Single<Result<BasicError, ConversationResponseDto>>
    fun getMessages(conversationId: String): Single<Result<BasicError, MessagesResponseDto>>
    fun conversationsNextPage(cursor: String): Single<Result<BasicError, ConversationsDto>>
    /**
     * Returns the Retrofit Response rather than a bare body, which gives the caller the status and
     * headers.
     */
    fun markMessageRead(messageId: String): Single<Result<BasicError, Response<ResponseBody>>>
    fun getRequests(): Single<Result<BasicError, RequestsResponseDto>>
    fun messagesNextPage(cursor: String): Single<Result<BasicError, MessagesResponseDto>>

    /**
     * Friends
     */
    fun getFriends(cursor: String, searchQuery: String): Single<Result<BasicError, FriendsListResponseDto>>
    /**
     * Both friend searches return FriendsListResponseDto, while searchPeopleByName returns a
     * separate SearchResponseDto.
     */
    fun searchFriendsByName(search:String): Single<Result<BasicError, FriendsListResponseDto>>
    fun friendsNextPage(cursor:String): Single<Result<BasicError, FriendsListResponseDto>>
    fun searchPeopleByName(search: String): Single<Result<BasicError, SearchResponseDto>>

}
