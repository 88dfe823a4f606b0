/*
 * Declares the lookups used for mentions as a Retrofit interface: users searched by display name
 * and post id, and hashtags searched by text. Any null argument drops its query parameter from the
 * URL.
 */
package uk.co.valroro.disciple.backend.service.mentions

import io.reactivex.Single
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Query
import uk.co.valroro.disciple.core.service.mentions.dto.SearchHashtagsResponseDto
import uk.co.valroro.disciple.core.service.mentions.dto.SearchUsersResponseDto

interface MentionsServiceRetrofit {

    @GET("/api/v2/users/mentionables")
    fun searchUsers(
            @Query("display_name") displayName: String?,
            @Query("post_id") postId: String?
    ): Single<SearchUsersResponseDto>

    /**
     * Hits the same endpoint as HashtagsServiceRetrofit.searchHashtags but parses the reply into a
     * different response type.
     */
    @GET("/api/v2/hashtags")
    fun searchHashtags(
            @Query("text") text: String?
    ): Single<SearchHashtagsResponseDto>

    companion object {
        fun create(retrofit: Retrofit): MentionsServiceRetrofit =
            retrofit.create(MentionsServiceRetrofit::class.java)
    }
}
