package app.comments.loader

import app.resources.result.Result
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.comments.dto.CreateCommentResponseDto

/**
 * Converts a `CommentMediaBuilder` into a `CreateCommentRequestDto` to make an API call
 * If an error occurs, it passes the BasicError downstream to be handled
 */
class CreateCommentMapper(private val presenter: CommentsPresenter, private val request: CreateCommentRequest, private val postId: String, private val ownerCommentId: String?, private val highlightId: String) : Function<Result<BasicError, CommentMediaBuilder>, ObservableSource<Result<BasicError, CreateCommentResponseDto>>> {
    /**
     * A failed media step skips the API call; on success the builder becomes the request body and
     * createComment is called with the post, owner comment and highlight ids.
     */
    override fun apply(it: Result<BasicError, CommentMediaBuilder>): ObservableSource<Result<BasicError, CreateCommentResponseDto>> = it.fold(ErrorToLeft) { builder ->
        val commentRequest = builder.toRequestDto(request)
        presenter.commentsService.createComment(highlightId, postId, ownerCommentId, commentRequest).toObservable()
    }
}
