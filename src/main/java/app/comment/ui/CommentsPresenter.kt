/*
 * Turns callbacks from comment items into actions. Media, link, hashtag, mention and author taps
 * are pushed onto public PublishSubjects for the screen to subscribe to. Replies, edits and
 * removals go to the CommentController. Selection changes call the repository, are observed on the
 * main thread, and update the comment through LikeHandler or an error consumer. Menu actions build
 * a new report, delete or menu handler on each call, and all of them share the message LiveData of
 * messagePipe.
 */
package app.comment.ui

import android.content.Context
import account.auth.AccountService2
import app.comment.CommentListener
import app.comment.CommentVM
import app.comment.action.CommentMenuHandler
import app.comment.action.DeleteCommentHandler
import app.comment.action.ReportCommentHandler
import app.comments.dotmenu.DotMenuController
import app.comments.dotmenu.DotMenuItem
import app.comments.loader.Comment
import app.comments.model.CommentsRepository
import app.inject.contact.ExternalLink as ContactClick
import app.link.CommentLinkData
import app.link.CommentLinkHolder
import app.message.MessagePresenter
import app.post.data.VideoOpenData
import app.posts.feed.PostMedia
import app.posts.feed.PostMediaType
import app.ui.subscription.SubscriptionGate
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject
import kotlin.Pair
import app.resources.result.Result
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.gifting4women.R

class CommentsPresenter(private val context: Context,
                        private val commentsRepository: CommentsRepository,
                        private val accountRepository: AccountService2,
                        private val subscriptionVM: SubscriptionGate,
                        private val isPremiumOnly: Boolean,
                        val messagePipe: MessagePresenter,
                        val controller: CommentController)
    : CommentListener {
    override fun onDismiss() {}

    /**
     * These subjects are hot, so a subscriber only receives taps made after it subscribes.
     */
    val linkClicks: PublishSubject<ContactClick> = PublishSubject.create()
    val imageClicks: PublishSubject<Pair<ArrayList<String>, Int>> = PublishSubject.create()
    val gifClicks: PublishSubject<String> = PublishSubject.create()
    val videoClicks: PublishSubject<VideoOpenData> = PublishSubject.create()
    val authorClicks: PublishSubject<Long> = PublishSubject.create()
    val hashTagClicks: PublishSubject<String> = PublishSubject.create()
    val mentionClicks: PublishSubject<Long> = PublishSubject.create()

    /**
     * Only one kind of media is emitted, in this order: images, then GIFs, then videos. For
     * example, with [GIF, IMAGE, IMAGE] only the two image URLs are sent, with the index passed
     * through unchanged. If no item has one of these three types, nothing is emitted.
     */
    override fun onReplyAction(commentWidgetVM: CommentVM, allImages: List<PostMedia>, index: Int) {
        val images: List<PostMedia> = allImages.filter { it.type == PostMediaType.IMAGE }
        val urls: ArrayList<String> = ArrayList(images.map { it.url })
        val gifs: List<PostMedia> = allImages.filter { it.type == PostMediaType.GIF }
        val videos: List<PostMedia> = allImages.filter { it.type == PostMediaType.VIDEO }
        when {
            urls.isNotEmpty() -> imageClicks.onNext(Pair(urls, index))
            // Only the first GIF or video is used; any later ones are ignored.
            gifs.isNotEmpty() -> gifClicks.onNext(gifs[0].url)
            videos.isNotEmpty() -> {
                videoClicks.onNext(VideoOpenData("-1", videos[0].id, videos[0].checkForAd, false))
            }
        }
    }

    override fun onSelectionChanged(comment: CommentVM, selected: Boolean) {
        // The `!!` throws if the repository returns null. The error consumer restores the state
        // that `selected` describes, then reports the throwable through messagePipe.
        commentsRepository.getCommentAuthor(comment.id, !selected)!!
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(LikeHandler(this, comment, selected), Consumer<Throwable> {
                    comment.applyReplyState(selected)
                    messagePipe.onThrowable(it)
                })
    }

    override fun onMoreClicked(comment: CommentVM) {
        controller.showCommentThread(comment)
    }

    override fun onItemAction(commentWidgetVM: CommentVM, link: CommentLinkHolder) {
        (link.linkData.value as CommentLinkData?)?.url?.let {
            linkClicks.onNext(ContactClick(controller.getPostId().toString(), it, false))
        }
    }

    override fun onCommentIdSelected(commentId: Long) {
        mentionClicks.onNext(commentId)
    }

    /**
     * The reply runs only through the subscription gate, and NoOpAction is the fallback branch.
     * The reply target is cleared to null before the reply starts.
     */
    override fun onRetry(comment: CommentVM) {
        subscriptionVM.runIfSubscribedOrElse({
            controller.setReplyTarget(null, true)
            controller.reply(comment.content, comment.id.toLong(), comment.modelId, comment.authorName)
        }, NoOpAction, isPremiumOnly, true)
    }

    override fun onTagSelected(hashTag: String) {
        hashTagClicks.onNext(hashTag)
    }

    override fun onPollSelected(pollId: Long) {
        authorClicks.onNext(pollId)
    }

    override fun onStatusChanged(commentWidgetVM: CommentVM, menu: DotMenuController) {
        // The menu is shown only when the comment's model LiveData already holds a value.
        commentWidgetVM.modelLive.value?.let {
            CommentMenuHandler(accountRepository, menu, messagePipe.message).showCommentMenu(it)
        }
    }

    override fun onActionRequested(comment: CommentVM, menu: DotMenuController, item: DotMenuItem, checked: Boolean?, anchor: IntArray?) {
        // Item ids: 0 reports, 2 and 4 edit, 3 and 5 delete; any other id is ignored.
        when (item.id) {
            0 -> {
                ReportCommentHandler(context, commentsRepository, messagePipe.message).reportComment(comment.id)
            }
            2, 4 -> {
                if (controller.isCommentingEnabled()) {
                    // This starts an edit of the comment rather than sending it. The mentions
                    // argument is built from the timestamps of the TimedPollEntry entries in the
                    // paragraph; entries of any other type are dropped.
                    controller.sendComment(comment.content,
                            comment.id,
                            comment.paragraphVM.data.value?.content,
                            comment.paragraphVM.data.value?.entries.orEmpty().filterIsInstance<app.poll.core.PollEntry.TimedPollEntry>().map { it.timestamp })
                    controller.setReplyTarget(comment.id, true)
                } else {
                    context.getString(R.string.comments_are_disabled)
                            .let {
                                messagePipe.postMessage(it, MessagePresenter.MessageStyle.POST_TINT)
                            }
                }
            }
            3, 5 -> {
                // The comment is removed from the controller only through the handler's completion
                // callback.
                DeleteCommentHandler(context, commentsRepository, messagePipe.message)
                        .deleteComment(comment.id) { controller.removeComment(comment) }
            }
        }
    }

    /**
     * Handles the repository result for a selection change. Result.fold runs its first lambda on
     * an error and its second on success.
     */
    class LikeHandler(val presenter: CommentsPresenter,
                      val comment: CommentVM,
                      val selected: Boolean) : Consumer<Result<BasicError, Comment>> {

        override fun accept(result: Result<BasicError, Comment>) {
            result.fold({
                // On error, the state that `selected` describes is restored and the error is
                // shown. On success, the opposite state is applied along with the returned likes
                // count.
                comment.applyReplyState(selected)
                presenter.messagePipe.onBasicError(it)
            }, { comment.applyReplyState(!selected, false, it.likesCount) })
        }
    }

    /**
     * A shared empty action, used as the fallback branch of the subscription gate.
     */
    object NoOpAction : () -> Unit {
        override fun invoke(): Unit {}
    }
}
