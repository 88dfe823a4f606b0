package v.a.a.h.d.b.hashtag

import l.c.g_2
import p.g0
import app.api.hashtag.HashtagService
import uk.co.valroro.disciple.backend.service.hashtags.HashtagsServiceRetrofit
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.hashtag.dto.HashTagFollowingResponseDto
import uk.co.valroro.disciple.core.service.hashtag.dto.HashtagSearchResponseDto
import app.resources.result.Result

/**
 * Adapts the retrofit hashtag calls to HashtagService. Each call maps a value to Result.Success
 * and a thrown error to Result.Failure, so subscribers get a Result instead of an error signal.
 */
class HashtagRemoteSource(val retrofit: HashtagsServiceRetrofit) : HashtagService {
    override fun unfollowHashTag(text: String): g_2<Result<BasicError, g0>> =
        retrofit.unfollowHashTag(text)
            .F(UnfollowSuccessMapper)
            .L(UnfollowErrorMapper)

    /**
     * The second argument is always an empty string here; callers cannot supply it.
     */
    override fun followHashtag(text: String): g_2<Result<BasicError, g0>> {
        return retrofit.followHashTag(text, "")
            .F(FollowSuccessMapper)
            .L(FollowErrorMapper)
    }

    override fun getFollowedHashtags(): g_2<Result<BasicError, HashTagFollowingResponseDto>> =
        retrofit.getFollowedHashtags()
            .F(GetFollowedSuccessMapper)
            .L(GetFollowedErrorMapper)

    override fun searchHashtags(query: String): g_2<Result<BasicError, HashtagSearchResponseDto>> =
        retrofit.searchHashtags(query)
            .F(SearchSuccessMapper)
            .L(SearchErrorMapper)
}
