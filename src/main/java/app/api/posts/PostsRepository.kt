/*
 * Mixes three calling styles that callers must tell apart. Most calls return a Single of a Result
 * that carries a BasicError on failure. The feed and paging reads return a bare Single of
 * PostsResponseDto. getBadges, getPollVotes and getLikes return their DTO directly, so the caller
 * waits for the answer on its own thread.
 */
package app.api.posts

import app.resources.result.Result
import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.Response
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.posts.model.entity.NotificationBlockResponseDto
import uk.co.valroro.disciple.core.service.article.dto.LikesResponseDto
import uk.co.valroro.disciple.core.service.posts.dto.CreatePostRequestDto
import uk.co.valroro.disciple.core.service.posts.dto.CreatePostResponseDto
import uk.co.valroro.disciple.core.service.posts.dto.PollVoteResponseDto
import uk.co.valroro.disciple.core.service.posts.dto.PostBadgesResponseDto
import uk.co.valroro.disciple.core.service.posts.dto.PostResponseDto
import uk.co.valroro.disciple.core.service.posts.dto.PostShareLinkResponseDto
import uk.co.valroro.disciple.core.service.posts.dto.PostsResponseDto
import uk.co.valroro.disciple.core.service.posts.dto.ReportRequestDto
import uk.co.valroro.disciple.core.service.posts.dto.ReportResponseDto
import uk.co.valroro.disciple.core.service.posts.dto.VotesResponseDto

/**
 * The posts API as PostsRetrofitRepository serves it (ApiModule.postsService). The callers that
 * name it under other packages (app.main.common.resources.core.repository.posts, app.disciple.client.
 * data.core.service.posts, app.common.base.data.domain.service.posts, ...) mean this interface.
 */
interface PostsRepository {
    /**
     * Without a Result wrapper, a failure of these feed reads can only reach the caller as an
     * error of the Single itself.
     */
    fun getOneFeed(): Single<PostsResponseDto>
    fun getRecentPosts(userId: String, limit: Int?): Single<PostsResponseDto>
    fun reportPost(request: ReportRequestDto): Single<Result<BasicError, ReportResponseDto>>
    fun deletePostNotificationBlock(postId: String): Single<Result<BasicError, ResponseBody>>
    fun getPostNotificationBlock(postId: String): Single<Result<BasicError, NotificationBlockResponseDto>>
    fun createPostNotificationBlock(postId: String): Single<Result<BasicError, ResponseBody>>
    /**
     * Batch lookups take an array of numeric post ids, while the single-post calls take the id as
     * a String.
     */
    fun getBadges(ids: LongArray): PostBadgesResponseDto
    fun createPost(request: CreatePostRequestDto): Single<Result<BasicError, PostResponseDto>>
    /**
     * Editing reuses the create request DTO, but it answers with CreatePostResponseDto where
     * createPost answers with PostResponseDto.
     */
    fun editPost(postId: String, request: CreatePostRequestDto): Single<Result<BasicError, CreatePostResponseDto>>
    fun getShareLink(postId: String): Single<Result<BasicError, PostShareLinkResponseDto>>
    /**
     * deletePost and unlikePost wrap the whole Retrofit Response, so callers can read the HTTP
     * status as well as the body; likePost gives only the body.
     */
    fun deletePost(postId: String): Single<Result<BasicError, Response<ResponseBody>>>
    fun getPollVotes(ids: LongArray): VotesResponseDto
    fun getPost(postId: String): Single<Result<BasicError, PostResponseDto>>
    /**
     * Three free strings select the wall, the sort order and the asset type; this interface does
     * not fix their allowed values.
     */
    fun getWallPosts(wall: String, sortType: String, assetType: String): Single<PostsResponseDto>
    fun getLikes(likeableType: String, ids: LongArray): LikesResponseDto
    fun unlikePost(postId: String): Single<Result<BasicError, Response<ResponseBody>>>
    fun likePost(postId: String): Single<Result<BasicError, ResponseBody>>
    /**
     * Takes a whole address for the next page rather than a page number.
     */
    fun nextPage(url: String): Single<PostsResponseDto>
    fun voteOnPoll(questionId: String): Single<Result<BasicError, PollVoteResponseDto>>
    fun getPostsWithHashtag(text: String): Single<PostsResponseDto>
}
