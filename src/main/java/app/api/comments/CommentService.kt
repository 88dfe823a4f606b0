/*
 * Declares the comment operations on posts and replies: create, edit, fetch, page, delete, report
 * and like. Most calls return an RxJava Single of a Result that holds either a BasicError or the
 * response DTO, so callers subscribe and then branch on the Result. getLikes and getBadges instead
 * return their DTO directly, with no Single or Result around it.
 */
package app.api.comments

import io.reactivex.Single

import okhttp3.ResponseBody

import retrofit2.Response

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

import app.resources.result.Result

interface CommentService {
    /**
     * parentId is nullable, so the type accepts a comment with no parent as well as one under
     * another comment.
     */
    fun createComment(assetType: String, postId: String, parentId: String?, request: CreateCommentRequestDto): Single<Result<BasicError, CreateCommentResponseDto>>
    fun editComment(commentId: String, request: CreateCommentRequestDto): Single<Result<BasicError, CreateCommentResponseDto>>
    fun getComment(commentId: String): Single<Result<BasicError, CommentResponseDto>>
    /**
     * cursor is nullable here, whereas nextPage and repliesNextPage take a non-null cursor and
     * nothing else: no type, sortOrder or limit.
     */
    fun getComments(type: String, postId: String, cursor: String?, sortOrder: String, limit: Int): Single<Result<BasicError, CommentsResponseDto>>
    fun getCommentReplies(commentId: String, cursor: String?, sortOrder: String, limit: Int): Single<Result<BasicError, CommentRepliesResponseDto>>
    fun deleteComment(commentId: String): Single<Result<BasicError, ResponseBody>>
    fun nextPage(cursor: String): Single<Result<BasicError, CommentsResponseDto>>
    fun repliesNextPage(cursor: String): Single<Result<BasicError, CommentRepliesResponseDto>>
    fun reportComment(request: ReportCommentRequestDto): Single<Result<BasicError, ReportCommentResponseDto>>
    /**
     * Unlike likeComment, this wraps the body in a Retrofit Response, so the caller can see the
     * HTTP status and headers.
     */
    fun unlikeComment(commentId: String): Single<Result<BasicError, Response<ResponseBody>>>
    fun likeComment(commentId: String): Single<Result<BasicError, ResponseBody>>
    fun getLikes(postId: String, filter: LongArray): CommentsLikesResponseDto
    fun getBadges(filter: LongArray): CommentBadgesResponseDto
}
