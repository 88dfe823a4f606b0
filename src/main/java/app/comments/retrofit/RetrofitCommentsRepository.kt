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

/**
 * Implements CommentService over the Retrofit comments API, wrapping each call's value or error in
 * a Result instead of letting errors escape.
 */
class RetrofitCommentsRepository(
    private val retrofit: CommentsServiceRetrofit
) : CommentService {

    /**
     * Likes are removed through the generic like endpoint with the likeable type fixed to
     * "comments", so postId here is the comment's id.
     */
    override fun unlikeComment(postId: String): Single<Result<BasicError, Response<ResponseBody>>> =
        retrofit.deleteLike("comments", postId)
            .F(DeleteLikeSuccessMapper.instance)
            .L(DeleteLikeFailureMapper.instance)

    /**
     * Uses the same "comments" likeable type as unlikeComment and sends an empty string as the
     * third argument.
     */
    override fun likeComment(postId: String): Single<Result<BasicError, ResponseBody>> =
        retrofit.createLike("comments", postId, "")
            .F(CreateLikeSuccessMapper.instance)
            .L(CreateLikeFailureMapper.instance)

    override fun createComment(
        assetType: String,
        postId: String,
        parentId: String?,
        createCommentRequest: CreateCommentRequestDto
    ): Single<Result<BasicError, CreateCommentResponseDto>> =
        retrofit.createGenericComment(assetType, postId, parentId, createCommentRequest)
            .F(CreateCommentSuccessMapper.instance)
            .L(CreateCommentFailureMapper.instance)

    /**
     * The Retrofit call takes limit before sortOrder, the reverse of this method's parameter
     * order, so keep the argument order when editing.
     */
    override fun getCommentReplies(commentId: String, cursor: String?, sortOrder: String, limit: Int): Single<Result<BasicError, CommentRepliesResponseDto>> =
        retrofit.getReplies(
            commentId,
            cursor,
            limit,
            sortOrder
        ).F(GetRepliesSuccessMapper.instance).L(GetRepliesFailureMapper.instance)

    override fun deleteComment(commentId: String): Single<Result<BasicError, ResponseBody>> =
        retrofit.deleteComment(commentId)
            .F(DeleteCommentSuccessMapper.instance)
            .L(DeleteCommentFailureMapper.instance)

    /**
     * Same argument reordering as getCommentReplies: limit is passed before sortOrder.
     */
    override fun getComments(type: String, postId: String, cursor: String?, sortOrder: String, limit: Int): Single<Result<BasicError, CommentsResponseDto>> =
        retrofit.getComments(type, postId, cursor, limit, sortOrder)
            .F(GetCommentsSuccessMapper.instance)
            .L(GetCommentsFailureMapper.instance)

    override fun editComment(commentId: String, createCommentRequest: CreateCommentRequestDto): Single<Result<BasicError, CreateCommentResponseDto>> =
        retrofit.editComment(commentId, createCommentRequest)
            .F(EditCommentSuccessMapper.instance)
            .L(EditCommentFailureMapper.instance)

    /**
     * The comment id is taken from the request and also sent separately, so request.commentId must
     * be set.
     */
    override fun reportComment(request: ReportCommentRequestDto): Single<Result<BasicError, ReportCommentResponseDto>> =
        retrofit.reportComment(request.commentId, request)
            .F(ReportCommentSuccessMapper.instance)
            .L(ReportCommentFailureMapper.instance)

    /**
     * Returns the DTO directly with no Result wrapping, so any error from the Retrofit call
     * reaches the caller unmapped.
     */
    override fun getBadges(ids: LongArray): CommentBadgesResponseDto = retrofit.getBadges(*ids)

    override fun getComment(commentId: String): Single<Result<BasicError, CommentResponseDto>> =
        retrofit.getComment(commentId)
            .F(GetCommentSuccessMapper.instance)
            .L(GetCommentFailureMapper.instance)

    /**
     * Like getBadges, this is unwrapped: errors are not turned into a BasicError.
     */
    override fun getLikes(likeableType: String, ids: LongArray): CommentsLikesResponseDto = retrofit.getLikes(likeableType, *ids)

    /**
     * Takes a full page url rather than a cursor and maps the result the same way as getComments.
     */
    override fun nextPage(url: String): Single<Result<BasicError, CommentsResponseDto>> =
        retrofit.nextPage(url)
            .F(NextPageSuccessMapper.instance)
            .L(NextPageFailureMapper.instance)

    override fun repliesNextPage(url: String): Single<Result<BasicError, CommentRepliesResponseDto>> =
        retrofit.repliesNextPage(url)
            .F(RepliesNextPageSuccessMapper.instance)
            .L(RepliesNextPageFailureMapper.instance)
}
