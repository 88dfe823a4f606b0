package app.mentions

import app.resources.result.Result
import app.resources.core.service.mentions.MentionsRepository
import l.c.g_2
import l.c.p.f_2
import uk.co.valroro.disciple.backend.service.mentions.MentionsServiceRetrofit
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.mentions.dto.SearchHashtagsResponseDto
import uk.co.valroro.disciple.core.service.mentions.dto.SearchUsersResponseDto

class MentionsRemoteRepository(
        private val retrofit: MentionsServiceRetrofit
) : MentionsRepository {

    /**
     * Errors are folded into Result.Failure by L, so subscribers see failures as values and the
     * returned source does not end with an error.
     */
    override fun searchHashtags(text: String): g_2<Result<BasicError, SearchHashtagsResponseDto>> {
        return retrofit.searchHashtags(text)
                .F(HashtagsResultMapper)
                .L(HashtagsErrorMapper)
    }

    /**
     * Same shape as hashtag search: the response passes through unchanged as Success, and any
     * throwable becomes Failure with code -1.
     */
    override fun searchUsers(displayName: String, postId: String): g_2<Result<BasicError, SearchUsersResponseDto>> {
        return retrofit.searchUsers(displayName, postId)
                .F(UsersResultMapper)
                .L(UsersErrorMapper)
    }

    /**
     * Wraps the response as Success without inspecting or copying its contents.
     */
    private object HashtagsResultMapper : f_2<SearchHashtagsResponseDto, Result<BasicError, SearchHashtagsResponseDto>> {
        override fun apply(it: SearchHashtagsResponseDto): Result<BasicError, SearchHashtagsResponseDto> = Result.Success(it)
    }

    /**
     * Code -1 marks every failure alike; a null localized message becomes an empty string while
     * the throwable is kept as the cause.
     */
    private object HashtagsErrorMapper : f_2<Throwable, Result<BasicError, SearchHashtagsResponseDto>> {
        override fun apply(it: Throwable): Result<BasicError, SearchHashtagsResponseDto>
                = Result.Failure(BasicError(-1, it.localizedMessage ?: "", it))
    }

    private object UsersResultMapper : f_2<SearchUsersResponseDto, Result<BasicError, SearchUsersResponseDto>> {
        override fun apply(it: SearchUsersResponseDto): Result<BasicError, SearchUsersResponseDto> = Result.Success(it)
    }

    private object UsersErrorMapper : f_2<Throwable, Result<BasicError, SearchUsersResponseDto>> {
        override fun apply(it: Throwable): Result<BasicError, SearchUsersResponseDto>
                = Result.Failure(BasicError(-1, it.localizedMessage ?: "", it))
    }
}
