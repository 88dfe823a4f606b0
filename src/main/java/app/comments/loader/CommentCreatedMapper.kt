/*
 * Turns the result of creating a comment into one CreateCommentResponseV2 result. A Failure is
 * re-emitted as a single Failure through ReplyErrorToLeft. A success becomes a list item flagged
 * as a reply when replyToId is set.
 */
package app.comments.loader

import app.inapp.event.InAppEvent
import app.resources.result.Result
import app.resources.result.valueOrNull
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.posts.model.value.hasLazyMedia
import uk.co.valroro.disciple.core.repository.posts.model.value.UploadMediaFile as Media
import uk.co.valroro.disciple.core.service.comments.dto.CreateCommentResponseDto

/**
 * Maps an API response to creating a comment into a `CreateCommentResponseV2`; for a reply it also fetches the replies
 */
class CommentCreatedMapper(private val presenter: CommentsPresenter, private val replyToId: String?, private val postId: String, private val media: List<Media>) : Function<Result<BasicError, CreateCommentResponseDto>, ObservableSource<Result<BasicError, CreateCommentResponseV2>>> {
    override fun apply(response: Result<BasicError, CreateCommentResponseDto>): ObservableSource<Result<BasicError, CreateCommentResponseV2>> =
            response.fold(ReplyErrorToLeft) { commentCreatedDto ->
                val comment = presenter.commentMapper.toCommentItem(commentCreatedDto.comment, replyToId != null)
                // Badge loading and the NewComment event run as soon as apply runs, before the
                // returned Observable is subscribed, so they happen whatever the replies fetch
                // later returns.
                presenter.loadBadgesOf(listOf(comment))
                presenter.eventBus.publish(InAppEvent.NewComment(postId, comment, media.hasLazyMedia()))
                replyToId?.let {
                    // zip pairs the single comment with the first replies emission, so at most one
                    // Success is emitted. replyToId.toLong() throws NumberFormatException for a
                    // non-numeric id, and the replies are passed on via valueOrNull.
                    Observable.zip(Observable.just(comment), presenter.fetchReplies(replyToId), BiFunction { comment, repliesResponse ->
                        Result.Success<BasicError, CreateCommentResponseV2>(CreateCommentResponseV2(comment, replyToId.toLong(), !comment.media.isEmpty(), repliesResponse.valueOrNull())) as Result<BasicError, CreateCommentResponseV2>
                    })
                } ?: Observable.just<Result<BasicError, CreateCommentResponseV2>>(Result.Success(CreateCommentResponseV2(comment)))
            }
}
