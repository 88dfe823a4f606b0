/*
 * Exposes hashtag and user search to MentionsService by wrapping each Retrofit Single into a
 * Result: payloads become Success and any error becomes Failure with code -1. Unlike the chat
 * repository there is no observeOn, so mapping and delivery happen on whichever thread the
 * Retrofit Single emits on.
 */
package app.mentions

import app.resources.result.Result
import app.core.service.mentions.MentionsService
import io.reactivex.Single
import io.reactivex.functions.Function
import uk.co.valroro.disciple.backend.service.mentions.MentionsServiceRetrofit
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.mentions.dto.SearchHashtagsResponseDto
import uk.co.valroro.disciple.core.service.mentions.dto.SearchUsersResponseDto

class MentionsRemoteRepository(
        private val retrofit: MentionsServiceRetrofit
) : MentionsService {

    override fun searchHashtags(text: String): Single<Result<BasicError, SearchHashtagsResponseDto>> {
        // The search text goes to the service as given, and nothing here filters empty input.
        return retrofit.searchHashtags(text)
                .map(HashtagsResultMapper)
                .onErrorReturn(HashtagsErrorMapper)
    }

    override fun searchUsers(displayName: String, postId: String): Single<Result<BasicError, SearchUsersResponseDto>> {
        // Both arguments are passed through unchanged, and the result keeps the service's DTO as
        // is.
        return retrofit.searchUsers(displayName, postId)
                .map(UsersResultMapper)
                .onErrorReturn(UsersErrorMapper)
    }

    private object HashtagsResultMapper : Function<SearchHashtagsResponseDto, Result<BasicError, SearchHashtagsResponseDto>> {
        override fun apply(it: SearchHashtagsResponseDto): Result<BasicError, SearchHashtagsResponseDto> = Result.Success(it)
    }

    private object HashtagsErrorMapper : Function<Throwable, Result<BasicError, SearchHashtagsResponseDto>> {
        /**
         * Code -1 separates search failures from the chat repository's -2; an exception without a
         * message yields BasicError(-1, "", it).
         */
        override fun apply(it: Throwable): Result<BasicError, SearchHashtagsResponseDto>
                = Result.Failure(BasicError(-1, it.localizedMessage ?: "", it))
    }

    private object UsersResultMapper : Function<SearchUsersResponseDto, Result<BasicError, SearchUsersResponseDto>> {
        override fun apply(it: SearchUsersResponseDto): Result<BasicError, SearchUsersResponseDto> = Result.Success(it)
    }

    /**
     * Same shape as HashtagsErrorMapper, typed for user search results.
     */
    private object UsersErrorMapper : Function<Throwable, Result<BasicError, SearchUsersResponseDto>> {
        override fun apply(it: Throwable): Result<BasicError, SearchUsersResponseDto>
                = Result.Failure(BasicError(-1, it.localizedMessage ?: "", it))
    }
}
