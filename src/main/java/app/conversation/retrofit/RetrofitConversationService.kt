/*
 * Adapts a reactive conversation and friends client to the ConversationService contract by turning
 * each call's outcome into a Result value instead of a stream error. Every Single-returning method
 * follows the same path: the client's emission is wrapped in Result.Success, and any error the
 * Single signals becomes Result.Failure carrying a BasicError with code -1, the throwable's
 * localized message or an empty string when that is null, and the throwable itself. Subscribers
 * therefore receive Failure through onSuccess rather than through onError. The class keeps no
 * state apart from the injected client.
 */
package app.conversation.retrofit

import app.api.conversation.ConversationService
import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.Response
import app.resources.result.Result
import uk.co.valroro.disciple.backend.service.conversation.ConversationServiceRetrofit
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

/**
 * Holds no state apart from the injected client, so one instance can serve every call.
 */
class RetrofitConversationService(val retrofit: ConversationServiceRetrofit) : ConversationService {

    /**
     * Takes a full URL for the next page rather than page numbers. The explicit type argument on
     * map widens Success to Result<BasicError, T>, so onErrorReturn can return a Failure of the
     * same type; without it, map would infer the narrower Success type.
     */
    override fun conversationsNextPage(url: String): Single<Result<BasicError, ConversationsDto>> =
        retrofit.conversationsNextPage(url).map<Result<BasicError, ConversationsDto>> { Result.Success(it) }.onErrorReturn { Result.Failure(BasicError(-1, it.localizedMessage ?: "", it)) }

    override fun createConversation(createConversationRequest: CreateConversationRequestDto): Single<Result<BasicError, ConversationResponseDto>> =
        retrofit.createConversation(createConversationRequest).map<Result<BasicError, ConversationResponseDto>> { Result.Success(it) }
            .onErrorReturn { Result.Failure(BasicError(-1, it.localizedMessage ?: "", it)) }

    override fun friendsNextPage(url: String): Single<Result<BasicError, FriendsListResponseDto>> =
        retrofit.friendsNextPage(url).map<Result<BasicError, FriendsListResponseDto>> { Result.Success(it) }
            .onErrorReturn { Result.Failure(BasicError(-1, it.localizedMessage ?: "", it)) }

    override fun getConversation(conversationId: String): Single<Result<BasicError, ConversationResponseDto>> =
        retrofit.getConversation(conversationId).map<Result<BasicError, ConversationResponseDto>> { Result.Success(it) }
            .onErrorReturn { Result.Failure(BasicError(-1, it.localizedMessage ?: "", it)) }

    /**
     * The only method without Result wrapping: it returns the client's DTO directly, so any
     * exception from the client reaches the caller unchanged.
     */
    override fun getConversationsSync(): ConversationsDto = retrofit.getConversationsSync()

    /**
     * Passes page and perPage through as strings without validation, for example "2" and "20".
     */
    override fun getFriends(page: String, perPage: String): Single<Result<BasicError, FriendsListResponseDto>> =
        retrofit.getFriends(page, perPage).map<Result<BasicError, FriendsListResponseDto>> { Result.Success(it) }
            .onErrorReturn { Result.Failure(BasicError(-1, it.localizedMessage ?: "", it)) }

    override fun getMessages(conversationId: String): Single<Result<BasicError, MessagesResponseDto>> =
        retrofit.getMessages(conversationId).map<Result<BasicError, MessagesResponseDto>> { Result.Success(it) }
            .onErrorReturn { Result.Failure(BasicError(-1, it.localizedMessage ?: "", it)) }

    /**
     * Sends a fixed second argument, so callers cannot set it. Success wraps the whole Response,
     * which leaves its status code and body for the caller to inspect.
     */
    override fun markMessageRead(messageId: String): Single<Result<BasicError, Response<ResponseBody>>> =
        retrofit.markMessageRead(messageId, "").map<Result<BasicError, Response<ResponseBody>>> { Result.Success(it) }
            .onErrorReturn { Result.Failure(BasicError(-1, it.localizedMessage ?: "", it)) }

    override fun messagesNextPage(url: String): Single<Result<BasicError, MessagesResponseDto>> =
        retrofit.messagesNextPage(url).map<Result<BasicError, MessagesResponseDto>> { Result.Success(it) }
            .onErrorReturn { Result.Failure(BasicError(-1, it.localizedMessage ?: "", it)) }

    override fun searchFriendsByName(query: String): Single<Result<BasicError, FriendsListResponseDto>> =
        retrofit.searchFriendsByName(query).map<Result<BasicError, FriendsListResponseDto>> { Result.Success(it) }
            .onErrorReturn { Result.Failure(BasicError(-1, it.localizedMessage ?: "", it)) }

    override fun searchPeopleByName(query: String): Single<Result<BasicError, SearchResponseDto>> =
        retrofit.searchPeopleByName(query).map<Result<BasicError, SearchResponseDto>> { Result.Success(it) }
            .onErrorReturn { Result.Failure(BasicError(-1, it.localizedMessage ?: "", it)) }

    /**
     * Only the content field of the request DTO is forwarded to the client, so any other fields it
     * carries are not sent.
     */
    override fun sendMessage(conversationId: String, content: CreateMessageRequestDto): Single<Result<BasicError, CreateMessageResponseDto>> =
        retrofit.createMessage(conversationId, content.content).map<Result<BasicError, CreateMessageResponseDto>> { Result.Success(it) }
            .onErrorReturn { Result.Failure(BasicError(-1, it.localizedMessage ?: "", it)) }

    /**
     * Always requests with the fixed arguments "1" and an empty string, so callers cannot choose
     * the page or its size.
     */
    override fun getRequests(): Single<Result<BasicError, RequestsResponseDto>> =
        retrofit.getFriendRequests("1", "").map<Result<BasicError, RequestsResponseDto>> { Result.Success(it) }
            .onErrorReturn { Result.Failure(BasicError(-1, it.localizedMessage ?: "", it)) }

}
