/*
 * Declares the hashtag endpoints as a Retrofit interface: searching hashtags by text, following or
 * unfollowing one named in the path, and listing followed hashtags. create turns the interface
 * into a callable proxy, and each call returns a Single that emits one parsed response or an
 * error.
 */
package uk.co.valroro.disciple.backend.service.hashtags

import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import uk.co.valroro.disciple.core.service.hashtag.dto.HashTagFollowingResponseDto
import uk.co.valroro.disciple.core.service.hashtag.dto.HashtagSearchResponseDto

internal interface HashtagsServiceRetrofit {

    @GET ("/api/v2/hashtags")
    /**
     * A null text leaves the text query parameter out of the URL.
     */
    fun searchHashtags(@Query ("text")text: String?): Single<HashtagSearchResponseDto>

    @PUT ("/api/v2/hashtags/{text}/follow")
    fun followHashTag(@Path ("text")text: String?,@Body any: Any?): Single<ResponseBody>

    @DELETE ("/api/v2/hashtags/{text}/follow")
    fun unfollowHashTag(@Path ("text")text: String?): Single<ResponseBody>

    @GET("/api/v2/followed_hashtags")
    fun getFollowedHashtags(): Single<HashTagFollowingResponseDto>

    companion object {
        fun create(retrofit: Retrofit): HashtagsServiceRetrofit =
            retrofit.create(HashtagsServiceRetrofit::class.java)
    }

}
