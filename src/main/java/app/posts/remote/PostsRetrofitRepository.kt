/*
 * Implements PostsRepository by forwarding each call to PostsServiceRetrofit. Feed and listing
 * calls return the service's Single as is, so request errors reach subscribers through onError.
 * Badge, like and poll-vote lookups return plain values rather than a Single. Mutating and
 * single-item calls chain the service's Single through a success mapper that wraps the value in
 * Result.Success, then onErrorReturn with an error mapper that turns any throwable into
 * Result.Failure, so those Singles emit a Result instead of failing. Every mapper used is a shared
 * companion instance holding no state.
 */
package app.posts.remote

import app.resources.result.Result
import app.api.posts.PostsRepository
import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.Response
import uk.co.valroro.disciple.backend.service.posts.PostsServiceRetrofit
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.posts.model.entity.NotificationBlockResponseDto
import uk.co.valroro.disciple.core.service.posts.dto.CreatePostRequestDto
import uk.co.valroro.disciple.core.service.posts.dto.CreatePostResponseDto
import uk.co.valroro.disciple.core.service.article.dto.LikesResponseDto
import uk.co.valroro.disciple.core.service.posts.dto.PollVoteResponseDto
import uk.co.valroro.disciple.core.service.posts.dto.PostBadgesResponseDto
import uk.co.valroro.disciple.core.service.posts.dto.PostResponseDto
import uk.co.valroro.disciple.core.service.posts.dto.PostShareLinkResponseDto
import uk.co.valroro.disciple.core.service.posts.dto.PostsResponseDto
import uk.co.valroro.disciple.core.service.posts.dto.ReportRequestDto
import uk.co.valroro.disciple.core.service.posts.dto.ReportResponseDto
import uk.co.valroro.disciple.core.service.posts.dto.VotesResponseDto

/**
 * Holds no state besides the service, so the instance carries nothing from one call to the next.
 */
class PostsRetrofitRepository(
        @JvmField val retrofit: PostsServiceRetrofit

): PostsRepository {

    /**
     * Returned unwrapped: a failed request reaches subscribers as an error signal, not as
     * Result.Failure.
     */
    override fun getOneFeed(): Single<PostsResponseDto> {
        return retrofit.getOneFeed()
    }

    override fun getRecentPosts(userId: String, limit: Int?): Single<PostsResponseDto> {
        return retrofit.getRecentPostsByAuthor(userId)
    }

    /**
     * The post id is read from the request, and the same request object is also sent to the
     * service.
     */
    override fun reportPost(request: ReportRequestDto): Single<Result<BasicError, ReportResponseDto>> {
        // Putting onErrorReturn after map means it catches failures from both the request and the
        // success mapper, so the Single always ends in a Result.
        return retrofit.reportPost(request.postId, request)
                .map(ReportPostSuccessMapper.instance)
                .onErrorReturn(ReportPostErrorMapper.instance)
    }

    /**
     * Same two-step wrapping as reportPost; the response body is passed on as returned.
     */
    override fun deletePostNotificationBlock(postId: String): Single<Result<BasicError, ResponseBody>> {
        return retrofit.deletePostNotificationBlock(postId)
                .map(DeletePostNotificationBlockSuccessMapper.instance)
                .onErrorReturn(DeletePostNotificationBlockErrorMapper.instance)
    }

    /**
     * Both outcomes arrive as a Result of NotificationBlockResponseDto.
     */
    override fun getPostNotificationBlock(postId: String): Single<Result<BasicError, NotificationBlockResponseDto>> {
        return retrofit.getPostNotificationBlock(postId)
                .map(GetPostNotificationBlockSuccessMapper.instance)
                .onErrorReturn(GetPostNotificationBlockErrorMapper.instance)
    }

    override fun createPostNotificationBlock(postId: String): Single<Result<BasicError, ResponseBody>> {
        return retrofit.createPostNotificationBlock(postId, "")
                .map(CreatePostNotificationBlockSuccessMapper.instance)
                .onErrorReturn(CreatePostNotificationBlockErrorMapper.instance)
    }

    /**
     * The ids are spread into the service's vararg parameter; nothing is wrapped, so the caller
     * gets whatever the service returns or throws.
     */
    override fun getBadges(ids: LongArray): PostBadgesResponseDto {
        return retrofit.getBadges(*ids)
    }

    /**
     * Success and failure both come back as a Result of PostResponseDto.
     */
    override fun createPost(request: CreatePostRequestDto): Single<Result<BasicError, PostResponseDto>> {
        return retrofit.createPost(request)
                .map(CreatePostSuccessMapper.instance)
                .onErrorReturn(CreatePostErrorMapper.instance)
    }

    /**
     * Unlike createPost, the result here is typed on CreatePostResponseDto.
     */
    override fun editPost(postId: String, request: CreatePostRequestDto): Single<Result<BasicError, CreatePostResponseDto>> {
        return retrofit.editPost(postId, request)
                .map(EditPostSuccessMapper.instance)
                .onErrorReturn(EditPostErrorMapper.instance)
    }

    override fun getShareLink(postId: String): Single<Result<BasicError, PostShareLinkResponseDto>> {
        return retrofit.getShareLink(postId, "")
                .map(GetShareLinkSuccessMapper.instance)
                .onErrorReturn(GetShareLinkErrorMapper.instance)
    }

    /**
     * The whole Retrofit Response is kept in the success value, and its status code is not checked
     * before it is treated as success.
     */
    override fun deletePost(postId: String): Single<Result<BasicError, Response<ResponseBody>>> {
        return retrofit.deletePost(postId)
                .map(DeletePostSuccessMapper.instance)
                .onErrorReturn(DeletePostErrorMapper.instance)
    }

    /**
     * The ids array is handed over as one argument, whereas getBadges and getLikes spread theirs.
     */
    override fun getPollVotes(ids: LongArray): VotesResponseDto {
        return retrofit.getPollVotes(ids)
    }

    override fun getPost(postId: String): Single<Result<BasicError, PostResponseDto>> {
        return retrofit.getPost(postId)
                .map(GetPostSuccessMapper.instance)
                .onErrorReturn(GetPostErrorMapper.instance)
    }

    /**
     * Passthrough with no Result wrapping; errors arrive through onError.
     */
    override fun getWallPosts(wall: String, sortType: String, assetType: String): Single<PostsResponseDto> {
        return retrofit.getWallPosts(wall, sortType, assetType)
    }

    /**
     * likeableType is passed as given, whereas likePost and unlikePost fix it to posts.
     */
    override fun getLikes(likeableType: String, ids: LongArray): LikesResponseDto {
        return retrofit.getLikes(likeableType, *ids)
    }

    /**
     * Removes the like through the generic like endpoint with type posts, keeping the full
     * Response as deletePost does.
     */
    override fun unlikePost(postId: String): Single<Result<BasicError, Response<ResponseBody>>> {
        return retrofit.deleteLike("posts", postId)
                .map(DeleteLikeSuccessMapper.instance)
                .onErrorReturn(DeleteLikeErrorMapper.instance)
    }

    /**
     * Creates the like on the same posts type, but keeps only the response body, not the full
     * Response.
     */
    override fun likePost(postId: String): Single<Result<BasicError, ResponseBody>> {
        return retrofit.createLike("posts", postId, "")
                .map(CreateLikeSuccessMapper.instance)
                .onErrorReturn(CreateLikeErrorMapper.instance)
    }

    /**
     * The url is forwarded unchanged and the result is not wrapped, so errors arrive through
     * onError.
     */
    override fun nextPage(url: String): Single<PostsResponseDto> {
        return retrofit.nextPage(url)
    }

    /**
     * questionId is the only identifier sent; both outcomes arrive as a Result of
     * PollVoteResponseDto.
     */
    override fun voteOnPoll(questionId: String): Single<Result<BasicError, PollVoteResponseDto>> {
        return retrofit.voteOnPoll(questionId, "")
                .map(VoteOnPollSuccessMapper.instance)
                .onErrorReturn(VoteOnPollErrorMapper.instance)
    }

    /**
     * The text is forwarded unchanged, with no Result wrapping.
     */
    override fun getPostsWithHashtag(text: String): Single<PostsResponseDto> {
        return retrofit.getPostsWithHashtag(text)
    }

}
