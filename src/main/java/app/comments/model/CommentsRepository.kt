/*
 * Declares the comment operations a data source must provide: loading, creating, editing, liking,
 * reporting and deleting comments, fetching replies and authors, and blocking users. Request-style
 * calls return RxJava Singles that wrap a Result of either BasicError or a value. List state,
 * error messages and loading flags are pushed through Observables instead.
 */
package app.comments.model

import app.account.mapping.CommentListResult
import app.comments.loader.Comment
import app.comments.loader.CreateCommentRequest
import app.comments.loader.CreateCommentResponseV2
import app.resources.result.Result
import app.resources.core.service.upload.UploadListener
import io.reactivex.Observable
import io.reactivex.Single
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.posts.model.value.UploadMediaFile

interface CommentsRepository {
    /**
     * Both the Single and the Result inside it are nullable, so callers have to check each level.
     */
    fun loadComments(postId: String?, createCommentRequest: CreateCommentRequest?, isNew: Boolean): Single<Result<BasicError, CreateCommentResponseV2>?>?
    fun createComment(postId: String?, highlightId: String?, commentId: String?, createCommentRequest: CreateCommentRequest?, files:List<UploadMediaFile>,listener:UploadListener?): Single<Result<BasicError, CreateCommentResponseV2>?>?
    fun getReplies(commentId: String?, nextPage: String?): Single<Result<BasicError, CommentListResult?>?>?
    fun reportComment(commentId: String?, report: String?)
    fun updateComment(item: CommentV2?)
    fun editComment(commentId: String?, content: String?)
    fun insertComment(item: CommentV2?)
    fun likeComment(postId: String?, commentId: String?)
    fun blockUser(userId: String?)
    /**
     * Unlike the edit, like and report calls, which return nothing, delete returns a Single whose
     * Result holds a String or a BasicError.
     */
    fun deleteComment(commentId: String?): Single<Result<BasicError, String?>?>?
    fun observeComments(): Observable<CommentsElementsResponse>
    fun deleteHighlight(higlightId: String?)
    fun getCommentAuthor(author: String?, getUser: Boolean): Single<Result<BasicError, Comment>>?
    fun clearReplies(commentId: String?)
    /**
     * onError and isLoading may return null Observables, while observeComments never does.
     */
    fun onError(): Observable<String>?
    fun isLoading(): Observable<Boolean?>?
    fun clearComments()
    /**
     * Takes an explicit liked value, whereas likeComment takes only the post and comment ids.
     */
    fun setLiked(commentId: String?, liked: Boolean)
    fun refresh()
}
