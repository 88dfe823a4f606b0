/*
 * Describes the post-related HTTP API (posts, likes, polls, comments, reports, share links,
 * notification blocks) as a Retrofit interface, and create builds it from a configured Retrofit.
 * Arguments fill path placeholders, query strings and bodies. Most methods return a Single, which
 * runs the request when subscribed. Nothing is stored, so calls may be made in any order.
 */
package uk.co.valroro.disciple.backend.service.posts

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
import uk.co.valroro.disciple.core.repository.posts.model.entity.NotificationBlockResponseDto
import uk.co.valroro.disciple.core.service.comments.dto.CreateCommentRequestDto
import uk.co.valroro.disciple.core.service.comments.dto.CreateCommentResponseDto
import uk.co.valroro.disciple.core.service.posts.dto.CreatePostRequestDto
import uk.co.valroro.disciple.core.service.posts.dto.CreatePostResponseDto
import uk.co.valroro.disciple.core.service.article.dto.LikesResponseDto
import uk.co.valroro.disciple.core.service.posts.dto.PollVoteResponseDto
import uk.co.valroro.disciple.core.service.posts.dto.PostBadgesResponseDto
import uk.co.valroro.disciple.core.service.posts.dto.PostLikesResponseDto
import uk.co.valroro.disciple.core.service.posts.dto.PostResponseDto
import uk.co.valroro.disciple.core.service.posts.dto.PostShareLinkResponseDto
import uk.co.valroro.disciple.core.service.posts.dto.PostsResponseDto
import uk.co.valroro.disciple.core.service.posts.dto.ReportRequestDto
import uk.co.valroro.disciple.core.service.posts.dto.ReportResponseDto
import uk.co.valroro.disciple.core.service.posts.dto.VotesResponseDto

interface PostsServiceRetrofit {

    @POST("/api/v1/posts")
    fun createPost(
            @Body request: CreatePostRequestDto
    ): Single<PostResponseDto>

    @PATCH("/api/v2/posts/{post-id}")
    fun editPost(
            @Path("post-id") postId: String,
            @Body updatedPost: CreatePostRequestDto
    ): Single<CreatePostResponseDto>

    /**
     * Wrapping the body in Response lets the caller read the status code and error body itself.
     */
    @DELETE("/api/v1/posts/{post_id}")
    fun deletePost(
            @Path("post_id") postId: String
    ): Single<Response<ResponseBody>>

    /**
     * Without a leading slash, this path resolves against the base URL's own path, unlike the
     * rooted paths elsewhere. Each id becomes its own ids[] parameter, so getBadges(4, 9) sends
     * ids[]=4 and ids[]=9.
     */
    @GET("api/v2/posts/badges")
    fun getBadges(vararg @Query("ids[]") postIds: Long): PostBadgesResponseDto

    @GET("/api/v2/posts/{post_id}")
    fun getPost(
            @Path("post_id") postId: String
    ): Single<PostResponseDto>

    @GET("/api/v2/posts/{post_id}/liking_users")
    fun getPostLikes(
            @Path("post_id") postId: String
    ): Single<PostLikesResponseDto>

    /**
     * The type is sent once as likeable_type, and likeable_ids[] repeats for each id. Because ids
     * comes last, it can be passed as a plain argument list.
     */
    @GET("/api/v2/account/likes")
    fun getLikes(@Query("likeable_type") type: String, @Query("likeable_ids[]") vararg ids:Long): LikesResponseDto

    @GET("/api/v2/walls/{wall_id}/{sort_type}")
    fun getWallPosts(
            @Path(value = "wall_id") wall: String,
            @Path(value = "sort_type") sortType: String,
            @Query(value = "asset_type") assetType: String
    ): Single<PostsResponseDto>

    /**
     * The caller supplies the whole URL, which replaces the endpoint path; a relative value
     * resolves against the base URL. The result is the same PostsResponseDto that the wall, feed,
     * hashtag and author listings return.
     */
    @GET
    fun nextPage(
            @Url url: String
    ): Single<PostsResponseDto>

    /**
     * The array is spread into one question_ids[] parameter per id, and an empty array sends none.
     */
    @GET("/api/v2/account/poll_votes")
    fun getPollVotes(
            @Query("question_ids[]") questions: LongArray
    ): VotesResponseDto

    @POST("/api/v1/polling/questions/{question_id}/vote")
    fun voteOnPoll(
            @Path("question_id") questionId: String,
            @Body ignore: Any?
    ): Single<PollVoteResponseDto>

    /**
     * likeType fills the first path segment, so one method serves any likeable resource type. The
     * subscriber owns the returned ResponseBody and should close it.
     */
    @POST("/api/v1/{likeType}/{post-id}/like")
    fun createLike(
            @Path("likeType") likeType: String,
            @Path("post-id") postId: String,
            @Body ignore: Any?
    ): Single<ResponseBody>

    @DELETE("/api/v1/{likeType}/{post-id}/like")
    fun deleteLike(
            @Path("likeType") likeType: String,
            @Path("post-id") postId: String
    ): Single<Response<ResponseBody>>

    @POST("/api/v1/posts/{post_id}/post_notification_block")
    fun createPostNotificationBlock(
            @Path("post_id") postId: String,
            @Body ignore: Any?
    ): Single<ResponseBody>

    @DELETE("/api/v1/posts/{post_id}/post_notification_block")
    fun deletePostNotificationBlock(
            @Path("post_id") postId: String
    ): Single<ResponseBody>

    @GET("/api/v1/posts/{post_id}/post_notification_block")
    fun getPostNotificationBlock(
            @Path("post_id") postId: String
    ): Single<NotificationBlockResponseDto>

    @GET("/api/v2/recent_posts")
    fun getOneFeed(): Single<PostsResponseDto>

    @POST("/api/v1/posts/{id}/reports")
    fun reportPost(
            @Path("id") id: String,
            @Body request: ReportRequestDto
    ): Single<ReportResponseDto>

    @POST("/api/v1/posts/{post_id}/post_share_links")
    fun getShareLink(
            @Path("post_id") postId: String,
            @Body ignore: Any?): Single<PostShareLinkResponseDto>

    @POST("/api/v1/{type}/{post-id}/comments")
    fun createComment(
            @Path("type") type: String,
            @Path("post-id") postId: Long,
            @Body commentDto: CreateCommentRequestDto
    ): Single<CreateCommentResponseDto>

    /**
     * The text is URL-encoded as a single path segment, so spaces or slashes in it do not split
     * the path.
     */
    @GET("/api/v2/hashtags/{text}/posts")
    fun getPostsWithHashtag(
            @Path("text") text: String
    ): Single<PostsResponseDto>

    @GET("/api/v2/users/{user_id}/recent_posts")
    fun getRecentPostsByAuthor(
            @Path("user_id") userId: String
    ): Single<PostsResponseDto>

    companion object {

        // The Retrofit given must have a call adapter that can produce Single.
        fun create(retrofit: Retrofit): PostsServiceRetrofit =
                retrofit.create(PostsServiceRetrofit::class.java)
    }
}
