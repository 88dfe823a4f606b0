/*
 * Declares the HTTP calls for comments and replies: listing, paging, creating, editing, reporting,
 * deleting, badges and likes. Retrofit builds the implementation through create, so all behavior
 * lives in the annotations: path templates, query parameters and bodies. Paging comes in two
 * forms: a first call that takes afterTimestamp, and a follow-on call that requests a whole URL
 * supplied by the caller. Most calls return a Single, but getBadges and getLikes return their DTO
 * directly.
 */
package uk.co.valroro.disciple.backend.service.comments

import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url
import uk.co.valroro.disciple.core.service.comments.dto.CommentRepliesResponseDto
import uk.co.valroro.disciple.core.service.comments.dto.CommentResponseDto
import uk.co.valroro.disciple.core.service.comments.dto.CommentsLikesResponseDto
import uk.co.valroro.disciple.core.service.comments.dto.CommentsResponseDto
import uk.co.valroro.disciple.core.service.comments.dto.CreateCommentRequestDto
import uk.co.valroro.disciple.core.service.comments.dto.CreateCommentResponseDto
import uk.co.valroro.disciple.core.service.comments.dto.ReportCommentRequestDto
import uk.co.valroro.disciple.core.service.comments.dto.ReportCommentResponseDto
import uk.co.valroro.disciple.core.service.posts.dto.CommentBadgesResponseDto

interface CommentsServiceRetrofit {

    @GET("/api/v1/{type}/{post-id}/comments?limit=10&sort_order=desc")
    fun getComments(
            @Path("type") type: String,
            @Path("post-id") postId: String,
            @Query("after_timestamp") afterTimestamp: String?,
            @Query("limit") limit: Int,
            @Query("sort_order") sortOrder: String): Single<CommentsResponseDto>

    @GET("/api/v1/comments/{commentId}/replies?limit=20&sort_order=asc")
    fun getReplies(
            @Path("commentId") commentId: String,
            @Query("after_timestamp") afterTimestamp: String?,
            @Query("limit") limit: Int,
            @Query("sort_order") sortOrder: String): Single<CommentRepliesResponseDto>

    @POST("/api/v1/{type}/{post-id}/comments")
    fun createComment(
            @Path("type") type: String,
            @Path("post-id") id: String,
            @Body request: CreateCommentRequestDto): Single<CreateCommentResponseDto>

    /**
     * Uses the same endpoint as createComment, and the reply_to_id query value marks the new
     * comment as a reply to commentId.
     */
    @POST("/api/v1/{type}/{post-id}/comments")
    fun replyToComment(
            @Path("type") type: String,
            @Path("post-id") id: String,
            @Query("reply_to_id") commentId: String,
            @Body request: CreateCommentRequestDto): Single<CreateCommentResponseDto>

    /**
     * Combines the two calls above: with commentId null, Retrofit omits reply_to_id and this posts
     * a top-level comment, while with commentId "42" the URL gains ?reply_to_id=42.
     */
    @POST("/api/v1/{type}/{post-id}/comments")
    fun createGenericComment(
            @Path("type") type: String,
            @Path("post-id") id: String,
            @Query("reply_to_id") commentId: String?,
            @Body request: CreateCommentRequestDto): Single<CreateCommentResponseDto>

    @PATCH("/api/v2/comments/{comment_id}")
    fun editComment(
            @Path("comment_id") id: String,
            @Body request: CreateCommentRequestDto): Single<CreateCommentResponseDto>

    /**
     * Without a leading slash, this path is resolved against the base URL's path, while the
     * slash-prefixed paths start at the host root. Each id is sent as a separate ids[] entry.
     */
    @GET("api/v2/comments/badges")
    fun getBadges(@Query("ids[]") vararg ids: Long): CommentBadgesResponseDto

    @GET("/api/v1/comments/{comment_id}")
    fun getComment(@Path("comment_id") postId: String): Single<CommentResponseDto>

    /**
     * The whole request URL comes from the caller rather than a template, so a URL received
     * elsewhere can be requested as given.
     */
    @GET
    fun repliesNextPage(@Url url: String): Single<CommentRepliesResponseDto>

    @POST("/api/v1/comments/{id}/reports")
    fun reportComment(@Path("id") commentId: String,
                      @Body request: ReportCommentRequestDto): Single<ReportCommentResponseDto>

    /**
     * Uses the same endpoint as ArticleServiceRetrofit.getLikesCount, but returns the DTO itself
     * instead of a Single.
     */
    @GET("/api/v2/account/likes")
    fun getLikes(
            @Query("likeable_type") likeableType: String,
            @Query("likeable_ids[]") vararg ids: Long
    ): CommentsLikesResponseDto


    /**
     * Wrapping the body in Response lets the caller read the status code, and with the RxJava
     * adapter a non-2xx reply arrives as a value rather than as an error.
     */
    @DELETE("/api/v1/{likeType}/{post-id}/like")
    fun deleteLike(
            @Path("likeType") likeType: String,
            @Path("post-id") postId: String
    ): Single<Response<ResponseBody>>


    @POST("/api/v1/{likeType}/{post-id}/like")
    fun createLike(
            @Path("likeType") likeType: String,
            @Path("post-id") postId: String,
            @Body dummy: Any
    ): Single<ResponseBody>

    @DELETE("/api/v1/comments/{comment_id}")
    fun deleteComment(
            @Path("comment_id") commentId: String
    ): Single<ResponseBody>


    @GET
    fun nextPage(@Url url: String): Single<CommentsResponseDto>

    companion object {
        fun create(retrofit: Retrofit): CommentsServiceRetrofit = retrofit.create(CommentsServiceRetrofit::class.java)
    }
}
