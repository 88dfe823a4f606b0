/*
 * Implements the comment service on top of a Retrofit client. Each asynchronous call maps its
 * success value through a per-operation Success mapper, then turns any error into a Failure with
 * the matching Failure mapper, so every Single emits a Result and never signals an error. The
 * badge and like-count lookups are the exception: they return DTOs directly.
 */
package app.comments.retrofit

import io.reactivex.Single

import okhttp3.ResponseBody

import retrofit2.Response

import uk.co.valroro.disciple.backend.service.comments.CommentsServiceRetrofit
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.comments.dto.CommentRepliesResponseDto
import uk.co.valroro.disciple.core.service.comments.dto.CommentResponseDto
import uk.co.valroro.disciple.core.service.comments.dto.CommentsLikesResponseDto
import uk.co.valroro.disciple.core.service.comments.dto.CommentsResponseDto
import uk.co.valroro.disciple.core.service.comments.dto.CreateCommentRequestDto
import uk.co.valroro.disciple.core.service.comments.dto.CreateCommentResponseDto
import uk.co.valroro.disciple.core.service.comments.dto.ReportCommentRequestDto
import uk.co.valroro.disciple.core.service.comments.dto.ReportCommentResponseDto
import uk.co.valroro.disciple.core.service.posts.dto.CommentBadgesResponseDto

import app.api.comments.CommentService

import app.resources.result.Result

class RetrofitCommentsRepository(
    private val retrofit: CommentsServiceRetrofit
) : CommentService {

    /**
     * Passes the literal type "comments" with the given id. onErrorReturn comes after map, so it
     * also catches an exception thrown while mapping.
     */
    override fun unlikeComment(postId: String): Single<Result<BasicError, Response<ResponseBody>>> =
        retrofit.deleteLike("comments", postId)
            .map(DeleteLikeSuccessMapper.instance)
            .onErrorReturn(DeleteLikeFailureMapper.instance)

    /**
     * Likes the item with the fixed type "comments" and an empty string as the third argument. The
     * result is the raw body, not a parsed DTO.
     */
    override fun likeComment(postId: String): Single<Result<BasicError, ResponseBody>> =
        retrofit.createLike("comments", postId, "")
            .map(CreateLikeSuccessMapper.instance)
            .onErrorReturn(CreateLikeFailureMapper.instance)

    /**
     * parentId may be null and is passed through as is, so the same call serves both top-level
     * comments and replies.
     */
    override fun createComment(
        assetType: String,
        postId: String,
        parentId: String?,
        createCommentRequest: CreateCommentRequestDto
    ): Single<Result<BasicError, CreateCommentResponseDto>> =
        retrofit.createGenericComment(assetType, postId, parentId, createCommentRequest)
            .map(CreateCommentSuccessMapper.instance)
            .onErrorReturn(CreateCommentFailureMapper.instance)

    /**
     * The client takes limit before sortOrder, so the arguments are reordered here. Keep this
     * order if either signature changes.
     */
    override fun getCommentReplies(commentId: String, cursor: String?, sortOrder: String, limit: Int): Single<Result<BasicError, CommentRepliesResponseDto>> =
        retrofit.getReplies(
            commentId,
            cursor,
            limit,
            sortOrder
        ).map(GetRepliesSuccessMapper.instance).onErrorReturn(GetRepliesFailureMapper.instance)

    override fun deleteComment(commentId: String): Single<Result<BasicError, ResponseBody>> =
        retrofit.deleteComment(commentId)
            .map(DeleteCommentSuccessMapper.instance)
            .onErrorReturn(DeleteCommentFailureMapper.instance)

    /**
     * Reorders the arguments in the same way: cursor, then limit, then sortOrder.
     */
    override fun getComments(type: String, postId: String, cursor: String?, sortOrder: String, limit: Int): Single<Result<BasicError, CommentsResponseDto>> =
        retrofit.getComments(type, postId, cursor, limit, sortOrder)
            .map(GetCommentsSuccessMapper.instance)
            .onErrorReturn(GetCommentsFailureMapper.instance)

    /**
     * Sends the same request DTO that creation uses and gets back the creation response type.
     */
    override fun editComment(commentId: String, createCommentRequest: CreateCommentRequestDto): Single<Result<BasicError, CreateCommentResponseDto>> =
        retrofit.editComment(commentId, createCommentRequest)
            .map(EditCommentSuccessMapper.instance)
            .onErrorReturn(EditCommentFailureMapper.instance)

    /**
     * The comment id is read from the request, and the whole request is also sent, so both must
     * describe the same comment.
     */
    override fun reportComment(request: ReportCommentRequestDto): Single<Result<BasicError, ReportCommentResponseDto>> =
        retrofit.reportComment(request.commentId, request)
            .map(ReportCommentSuccessMapper.instance)
            .onErrorReturn(ReportCommentFailureMapper.instance)

    /**
     * Synchronous and unwrapped: the array is spread into varargs, and any exception thrown by the
     * client reaches the caller directly.
     */
    override fun getBadges(ids: LongArray): CommentBadgesResponseDto = retrofit.getBadges(*ids)

    override fun getComment(commentId: String): Single<Result<BasicError, CommentResponseDto>> =
        retrofit.getComment(commentId)
            .map(GetCommentSuccessMapper.instance)
            .onErrorReturn(GetCommentFailureMapper.instance)

    /**
     * Synchronous like getBadges; the likeable type is supplied by the caller, and the ids are
     * spread as varargs.
     */
    override fun getLikes(likeableType: String, ids: LongArray): CommentsLikesResponseDto = retrofit.getLikes(likeableType, *ids)

    /**
     * Follows a full page URL rather than building one from cursor, limit and sort order.
     */
    override fun nextPage(url: String): Single<Result<BasicError, CommentsResponseDto>> =
        retrofit.nextPage(url)
            .map(NextPageSuccessMapper.instance)
            .onErrorReturn(NextPageFailureMapper.instance)

    /**
     * Follows a full replies-page URL and maps the result with the replies-specific mappers.
     */
    override fun repliesNextPage(url: String): Single<Result<BasicError, CommentRepliesResponseDto>> =
        retrofit.repliesNextPage(url)
            .map(RepliesNextPageSuccessMapper.instance)
            .onErrorReturn(RepliesNextPageFailureMapper.instance)
}
