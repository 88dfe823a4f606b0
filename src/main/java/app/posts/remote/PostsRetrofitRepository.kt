package app.posts.remote

import app.resources.result.Result
import app.main.common.resources.core.repository.posts.PostsRepository
import l.c.g_2
import p.g0
import s.t_2
import uk.co.valroro.disciple.backend.service.posts.PostsServiceRetrofit
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.posts.model.entity.NotificationBlockResponseDto
import uk.co.valroro.disciple.core.service.posts.dto.CreatePostRequestDto
import uk.co.valroro.disciple.core.service.posts.dto.CreatePostResponseDto
import uk.co.valroro.disciple.core.service.posts.dto.LikesResponseDto
import uk.co.valroro.disciple.core.service.posts.dto.PollVoteResponseDto
import uk.co.valroro.disciple.core.service.posts.dto.PostBadgesResponseDto
import uk.co.valroro.disciple.core.service.posts.dto.PostResponseDto
import uk.co.valroro.disciple.core.service.posts.dto.PostShareLinkResponseDto
import uk.co.valroro.disciple.core.service.posts.dto.PostsResponseDto
import uk.co.valroro.disciple.core.service.posts.dto.ReportRequestDto
import uk.co.valroro.disciple.core.service.posts.dto.ReportResponseDto
import uk.co.valroro.disciple.core.service.posts.dto.VotesResponseDto

/**
 * Each call goes straight to the retrofit service. Calls that return a Result pass that service's
 * output through a paired pair of mapper singletons, given to F and then L.
 */
class PostsRetrofitRepository(
        @JvmField val retrofit: PostsServiceRetrofit

): PostsRepository {

    /**
     * Returned without a mapper, so this stream carries the raw PostsResponseDto and no Result
     * wrapper.
     */
    override fun getOneFeed(): g_2<PostsResponseDto> {
        return retrofit.getOneFeed()
    }

    /**
     * Only userId is passed to the service call.
     */
    override fun getRecentPosts(userId: String, limit: Int?): g_2<PostsResponseDto> {
        return retrofit.getRecentPostsByAuthor(userId)
    }

    /**
     * The post id is sent twice: pulled from the request for the path, and inside the full request
     * body.
     */
    override fun reportPost(request: ReportRequestDto): g_2<Result<BasicError, ReportResponseDto>> {
        return retrofit.reportPost(request.postId, request)
                .F(ReportPostSuccessMapper.instance)
                .L(ReportPostErrorMapper.instance)
    }

    /**
     * The success value is the g0 from the service, passed through unchanged inside
     * Result.Success.
     */
    override fun deletePostNotificationBlock(postId: String): g_2<Result<BasicError, g0>> {
        return retrofit.deletePostNotificationBlock(postId)
                .F(DeletePostNotificationBlockSuccessMapper.instance)
                .L(DeletePostNotificationBlockErrorMapper.instance)
    }

    /**
     * Failures become Result.Failure with code -1 through GetPostNotificationBlockErrorMapper.
     */
    override fun getPostNotificationBlock(postId: String): g_2<Result<BasicError, NotificationBlockResponseDto>> {
        return retrofit.getPostNotificationBlock(postId)
                .F(GetPostNotificationBlockSuccessMapper.instance)
                .L(GetPostNotificationBlockErrorMapper.instance)
    }

    /**
     * The service takes a second argument, supplied here as a fixed literal.
     */
    override fun createPostNotificationBlock(postId: String): g_2<Result<BasicError, g0>> {
        return retrofit.createPostNotificationBlock(postId, "")
                .F(CreatePostNotificationBlockSuccessMapper.instance)
                .L(CreatePostNotificationBlockErrorMapper.instance)
    }

    /**
     * Plain blocking return with no Result wrapper. The array is spread into the service's vararg
     * parameter.
     */
    override fun getBadges(ids: LongArray): PostBadgesResponseDto {
        return retrofit.getBadges(*ids)
    }

    /**
     * Create and get share the PostResponseDto success type, but use separate mapper classes.
     */
    override fun createPost(request: CreatePostRequestDto): g_2<Result<BasicError, PostResponseDto>> {
        return retrofit.createPost(request)
                .F(CreatePostSuccessMapper.instance)
                .L(CreatePostErrorMapper.instance)
    }

    /**
     * Edit yields CreatePostResponseDto, unlike createPost, which yields PostResponseDto.
     */
    override fun editPost(postId: String, request: CreatePostRequestDto): g_2<Result<BasicError, CreatePostResponseDto>> {
        return retrofit.editPost(postId, request)
                .F(EditPostSuccessMapper.instance)
                .L(EditPostErrorMapper.instance)
    }

    /**
     * The second service argument is a fixed literal, as in the other create-style calls.
     */
    override fun getShareLink(postId: String): g_2<Result<BasicError, PostShareLinkResponseDto>> {
        return retrofit.getShareLink(postId, "")
                .F(GetShareLinkSuccessMapper.instance)
                .L(GetShareLinkErrorMapper.instance)
    }

    /**
     * The success payload stays wrapped in t_2, as the service returns it.
     */
    override fun deletePost(postId: String): g_2<Result<BasicError, t_2<g0>>> {
        return retrofit.deletePost(postId)
                .F(DeletePostSuccessMapper.instance)
                .L(DeletePostErrorMapper.instance)
    }

    /**
     * Unlike getBadges, the array is passed whole rather than spread.
     */
    override fun getPollVotes(ids: LongArray): VotesResponseDto {
        return retrofit.getPollVotes(ids)
    }

    /**
     * Errors surface as Result.Failure with code -1, not as stream errors, once the mappers run.
     */
    override fun getPost(postId: String): g_2<Result<BasicError, PostResponseDto>> {
        return retrofit.getPost(postId)
                .F(GetPostSuccessMapper.instance)
                .L(GetPostErrorMapper.instance)
    }

    /**
     * All three strings are forwarded as given, with no checking here.
     */
    override fun getWallPosts(wall: String, sortType: String, assetType: String): g_2<PostsResponseDto> {
        return retrofit.getWallPosts(wall, sortType, assetType)
    }

    /**
     * likeableType is caller-chosen here, while like and unlike always pass "posts".
     */
    override fun getLikes(likeableType: String, ids: LongArray): LikesResponseDto {
        return retrofit.getLikes(likeableType, *ids)
    }

    /**
     * Unlike is a delete on the like resource, with the type fixed to "posts".
     */
    override fun unlikePost(postId: String): g_2<Result<BasicError, t_2<g0>>> {
        return retrofit.deleteLike("posts", postId)
                .F(DeleteLikeSuccessMapper.instance)
                .L(DeleteLikeErrorMapper.instance)
    }

    /**
     * Like is a create on the like resource, with "posts" as the type and a fixed literal as the
     * third argument.
     */
    override fun likePost(postId: String): g_2<Result<BasicError, g0>> {
        return retrofit.createLike("posts", postId, "")
                .F(CreateLikeSuccessMapper.instance)
                .L(CreateLikeErrorMapper.instance)
    }

    /**
     * The url is forwarded as given. Its paging shape is left to the service.
     */
    override fun nextPage(url: String): g_2<PostsResponseDto> {
        return retrofit.nextPage(url)
    }

    /**
     * The question id is passed with a fixed literal as the second argument.
     */
    override fun voteOnPoll(questionId: String): g_2<Result<BasicError, PollVoteResponseDto>> {
        return retrofit.voteOnPoll(questionId, "")
                .F(VoteOnPollSuccessMapper.instance)
                .L(VoteOnPollErrorMapper.instance)
    }

    /**
     * The text is forwarded as given, with no hashtag prefix added here.
     */
    override fun getPostsWithHashtag(text: String): g_2<PostsResponseDto> {
        return retrofit.getPostsWithHashtag(text)
    }

}
