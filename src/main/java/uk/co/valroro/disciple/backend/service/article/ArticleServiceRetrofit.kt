/*
 * Declares the HTTP calls for an article's asset and for liking and unliking content. Retrofit
 * generates the implementation from the annotations, so each method only describes a request and
 * its reply type. Instances come from create, which binds them to one Retrofit setup.
 */
package uk.co.valroro.disciple.backend.service.article

import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import uk.co.valroro.disciple.core.service.article.dto.ArticleResponseDto
import uk.co.valroro.disciple.core.service.article.dto.LikesResponseDto

interface ArticleServiceRetrofit {

    @GET("/api/v2/articles/{articleId}/asset")
    fun getArticleAsset(@Path("articleId") articleId: String): Single<ArticleResponseDto>

    /**
     * Each id becomes its own likeable_ids[] query entry, so ids 3 and 7 give
     * likeable_ids[]=3&likeable_ids[]=7, and likeableType selects the kind being counted.
     */
    @GET("/api/v2/account/likes")
    fun getLikesCount(
            @Query("likeable_type") likeableType: String,
            @Query("likeable_ids[]") vararg ids: Long
    ): Single<LikesResponseDto>

    @DELETE("/api/v1/{likeType}/{article-id}/like")
    fun deleteLike(
            @Path("likeType") likeType: String,
            @Path("article-id") postId: String
    ): Single<Response<ResponseBody>>

    @POST("/api/v1/{likeType}/{article-id}/like")
    fun createLike(
            @Path("likeType") likeType: String,
            @Path("article-id") postId: String,
            @Body dummy: Any
    ): Single<ResponseBody>

    companion object {
        fun create(retrofit: Retrofit): ArticleServiceRetrofit = retrofit.create(ArticleServiceRetrofit::class.java)
    }
}
