package app.api.hashtag

import l.c.g_2

import p.g0

import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.hashtag.dto.HashTagFollowingResponseDto
import uk.co.valroro.disciple.core.service.hashtag.dto.HashtagSearchResponseDto

import app.resources.result.Result

/**
 * Following takes the hashtag text itself, not an id.
 */
interface HashtagService {
    fun searchHashtags(keyword: String): g_2<Result<BasicError, HashtagSearchResponseDto>>
    fun followHashtag(hashtag: String): g_2<Result<BasicError, g0>>
    fun getFollowedHashtags(): g_2<Result<BasicError, HashTagFollowingResponseDto>>
    /**
     * The method name is unfollowHashTag with a capital T, unlike followHashtag, so callers must
     * use that exact casing.
     */
    fun unfollowHashTag(hashtag: String): g_2<Result<BasicError, g0>>
}
