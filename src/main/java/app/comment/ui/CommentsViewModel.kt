/*
 * Screen-level ViewModel that owns a single CommentInputWidgetVM, built at construction from the
 * injected repositories and services. It passes itself as that model's messagePipe, so messages
 * raised during input reach the screen through `message`. Its public methods forward straight to
 * the input model, which keeps the edit, reply, delete and mention-watcher state. Subscriptions
 * collected in `trash` are cleared when the ViewModel is cleared.
 */
package app.comment.ui

import account.auth.AccountService2
import android.content.Context
import android.view.View
import androidx.fragment.app.FragmentManager
import app.comment.CommentInputWidgetVM
import app.comments.model.CommentsRepository
import app.inapp.event.InAppEventBus
import app.message.MessagePresenter
import app.stickers2.StickerPackSource
import app.subscription.BillingService as BillingRepository
import uk.co.valroro.disciple.core.service.subscription.BillingService
import app.subscription.SubscriptionRepository
import core.disposable.DisposableHost
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import posts.cache.PostCache
import uk.co.valroro.disciple.core.repository.app.AppRepository
import uk.co.valroro.disciple.core.repository.precard.PreviewCardRepository2
import uk.co.valroro.model.AssetType
import uk.co.valroro.theme.widget.text.DEditTextSelectable

class CommentsViewModel(
    val context: Context,

    private val postId: Long,
    private val assetType: AssetType,

    stickersRepository: StickerPackSource,

    commentsRepositoryV2: CommentsRepository,

    val appRepository: AppRepository,
    val billingService: BillingService,
    val billingRepository: BillingRepository,
    val subscriptionRepository: SubscriptionRepository,
    val accountRepository: AccountService2,
    previewCardRepository: PreviewCardRepository2,
    discipleEventBus: InAppEventBus,
    postsV2Cache: PostCache

) : ViewModel(), MessagePresenter, DisposableHost {

    /**
     * Receives the messages that the input model posts, because this ViewModel is the input
     * model's messagePipe.
     */
    override val message = MutableLiveData<MessagePresenter.Message>()

    /**
     * Collects this ViewModel's subscriptions; onCleared clears them through clearTrash.
     */
    override var trash: CompositeDisposable = CompositeDisposable()

    /**
     * The constructor parameters not stored as properties, such as the stickers, preview-card,
     * event-bus and cache sources, are used only here.
     */
    val commentsManager: CommentInputWidgetVM = CommentInputWidgetVM(
            assetType = assetType,
            context = context,
            stickersRepository = stickersRepository,
            commentsRepositoryV2 = commentsRepositoryV2,
            appRepository = appRepository,
            postId = postId,
            subscriptionRepository = subscriptionRepository,
            accountRepository = accountRepository,
            billingService = billingService,
            billingRepository = billingRepository,
            previewCardRepository = previewCardRepository,
            messagePipe = this,
            inAppEventBus = discipleEventBus,
            getPostsV2Cache = postsV2Cache)


    /** The input's own model, which the screen binds the input widget to. */
    val inputVm: CommentInputWidgetVM get() = commentsManager

    fun pauseInput() = commentsManager.pause()

    fun resumeInput() = commentsManager.resume()

    /** Emits when an edit ends (sent or cancelled). */
    fun resetEditEvent(): PublishSubject<Long> = commentsManager.resetEditEvent()

    /**
     * This starts an edit in the input model; nothing is sent at this point.
     */
    fun sendComment(parentId: String?, commentId: String, data: CharSequence?, mentions: List<Long>) {
        commentsManager.startEdit(parentId, commentId, data, mentions)
    }

    /**
     * Starts a reply in the input model for the given comment and author.
     */
    fun reply(parentId: String?, commentId: Long, authorId: Long, authorName: String) {
        commentsManager.startReply(parentId, commentId, authorId, authorName)
    }

    /**
     * Returns the input model's deleteCommentSubject, so every call gives back the same subject.
     */
    fun getCommentsChanged(): PublishSubject<Long> = commentsManager.deleteCommentSubject

    /**
     * Releases the mention watcher that showInput attached.
     */
    fun refresh() = commentsManager.releaseMentionWatcher()

    fun clearInput() = commentsManager.updateSendEnabled()

    /**
     * Attaches the mention watcher to the given input field, root view and fragment manager;
     * refresh releases it.
     */
    fun showInput(context: FragmentActivity, rootView: View, fragmentManager: FragmentManager, input: DEditTextSelectable) = commentsManager.attachMentionWatcher(context, rootView, fragmentManager, input)

    /**
     * Clears the collected subscriptions when the ViewModel is destroyed.
     */
    public override fun onCleared() {
        clearTrash()
    }
}
