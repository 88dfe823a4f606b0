/*
 * Implements HashtagService by forwarding each call to the Retrofit hashtag service and reshaping
 * the Single it returns. Each chain first maps the raw reply into Result.Success through a
 * matching success mapper. It then applies onErrorReturn with the paired error mapper, so a
 * network or mapping failure arrives in onSuccess as a Result.Failure value rather than as an
 * error signal. The class holds no state besides the injected retrofit instance.
 */
package v.a.a.h.d.b.hashtag

import io.reactivex.Single
import okhttp3.ResponseBody
import app.api.hashtag.HashtagService
import uk.co.valroro.disciple.backend.service.hashtags.HashtagsServiceRetrofit
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.hashtag.dto.HashTagFollowingResponseDto
import uk.co.valroro.disciple.core.service.hashtag.dto.HashtagSearchResponseDto
import app.resources.result.Result

/**
 * The internal constructor means only code in the same module can create this source.
 */
class HashtagRemoteSource internal constructor(internal val retrofit: HashtagsServiceRetrofit) : HashtagService {
    override fun unfollowHashTag(text: String): Single<Result<BasicError, ResponseBody>> =
        retrofit.unfollowHashTag(text)
            .map(UnfollowSuccessMapper)
            .onErrorReturn(UnfollowErrorMapper)

    override fun followHashtag(text: String): Single<Result<BasicError, ResponseBody>> {
        return retrofit.followHashTag(text, "")
            .map(FollowSuccessMapper)
            .onErrorReturn(FollowErrorMapper)
    }

    override fun getFollowedHashtags(): Single<Result<BasicError, HashTagFollowingResponseDto>> =
        retrofit.getFollowedHashtags()
            .map(GetFollowedSuccessMapper)
            .onErrorReturn(GetFollowedErrorMapper)

    override fun searchHashtags(query: String): Single<Result<BasicError, HashtagSearchResponseDto>> =
        retrofit.searchHashtags(query)
            .map(SearchSuccessMapper)
            .onErrorReturn(SearchErrorMapper)
}
