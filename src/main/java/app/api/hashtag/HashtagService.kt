/*
 * Searches, follows, unfollows and lists followed hashtags, each as a Single of a Result. Follow
 * and unfollow return only a raw ResponseBody, so success carries no parsed data.
 */
package app.api.hashtag

import io.reactivex.Single

import okhttp3.ResponseBody

import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.hashtag.dto.HashTagFollowingResponseDto
import uk.co.valroro.disciple.core.service.hashtag.dto.HashtagSearchResponseDto

import app.resources.result.Result

interface HashtagService {
    fun searchHashtags(keyword: String): Single<Result<BasicError, HashtagSearchResponseDto>>
    fun followHashtag(hashtag: String): Single<Result<BasicError, ResponseBody>>
    fun getFollowedHashtags(): Single<Result<BasicError, HashTagFollowingResponseDto>>
    fun unfollowHashTag(hashtag: String): Single<Result<BasicError, ResponseBody>>
}
