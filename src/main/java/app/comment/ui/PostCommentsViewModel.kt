/*
 * Backs a post or article comment screen by turning the comments repository's list stream into
 * header, comment and loader UI items, published together with the highlight id through
 * commentsState. The repository's loading and error streams are mirrored into loadingState and
 * message. subscribe() must run before any data flows, and it stores every subscription in trash,
 * which onRefresh and onCleared hand to clearTrash. New and updated comments from the in-app event
 * bus are written into the repository and kept in currentEvent, so the next list emission can push
 * that comment's id on selectedCommentIds. Send and reply actions are forwarded only after
 * setListener has supplied a CommentActions.
 */
package app.comment.ui

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import app.actionbar.ActionBarSettings
import app.bus.Event
import app.wall.comments.CommentItem
import app.inject.contact.WallWidgetHandler
import app.haptics.ImageCallback
import core.disposable.DisposableHost
import app.inapp.event.InAppEvent
import app.inapp.event.InAppEventBus
import app.message.MessagePresenter
import account.auth.AccountService2
import app.comments.model.CommentListItem
import app.comments.model.CommentsRepository
import app.posts.feed.WallPost
import app.posts.feed.WallPostService
import posts.cache.PostCache
import app.subscription.SubscriptionRepository
import app.ui.subscription.GateDialog
import app.ui.subscription.SubscriptionGate
import ui.style.themeOfContext
import app.comment.CommentVM
import app.comment.LoadMoreCommentsVM
import app.comment.LoadMoreController
import app.comment.LoadMoreRepliesController
import app.comment.LoadMoreRepliesVM
import app.comment.MoreActionListener
import app.comment.PreviousCommentsViewModel
import app.comment.RepliesState
import app.feed.post.WallItemVM
import app.feed.post.pushPost
import uk.co.valroro.analytics.AnalyticsEventsFacade
import uk.co.valroro.disciple.core.repository.app.AppRepository
import uk.co.valroro.gifting4women.R

class PostCommentsViewModel(
    private val context: Context,
    private val analyticsEventsFacade: AnalyticsEventsFacade,
    private val postCache: PostCache,
    private val heptic: ImageCallback,
    private val discipleEventBus: InAppEventBus,
    private val postsRepository: WallPostService,
    private val accountRepository: AccountService2,
    private val commentsRepositoryV2: CommentsRepository,
    private val subscriptionRepository: SubscriptionRepository,
    appRepository: AppRepository,
    private val postId: Long,
    private val hashTagColor: Int,
    private val threadedCommentEnabled: Boolean,
    private val commentType: ParentType,
    title: String?,
    private val commentId: String?,
    private val badgesEnabled: Boolean
) : ViewModel(), MessagePresenter, DisposableHost, CommentController {

    /**
     * Null until setListener is called, and sendComment and reply are silently dropped while it is
     * null.
     */
    private var listener: CommentActions? = null
    /**
     * Written by the event-bus subscription, then read and cleared by the next list emission in
     * subscribe(), so at most one pending event drives selection.
     */
    var currentEvent: InAppEvent? = null

    override val message = MutableLiveData<MessagePresenter.Message>()

    val selectedCommentIds: io.reactivex.subjects.PublishSubject<String> = io.reactivex.subjects.PublishSubject.create()
    val visibilitySubject: io.reactivex.subjects.PublishSubject<Boolean> = io.reactivex.subjects.PublishSubject.create()
    val commentsState = MutableLiveData<UIReadyListData>()

    /**
     * Every new commentsState value is wrapped in a fresh Event carrying only its highlightId.
     */
    val commentsLiveData: LiveData<Event<String?>> = Transformations.map(commentsState) { Event(it.highlightId) }

    val loadingState = MutableLiveData<Boolean>()

    val actionState = MutableLiveData<Any>()
    /**
     * Starts with the title passed in, and toPostItem replaces it with the post description each
     * time a header is built.
     */
    val postStatus: MutableLiveData<ActionBarSettings> = MutableLiveData(ActionBarSettings
        .createTitled(title)
        )

    val eventSubject : io.reactivex.subjects.PublishSubject<GateDialog> = io.reactivex.subjects.PublishSubject.create()
    /**
     * Gate dialogs raised by the subscription checks are re-emitted on eventSubject.
     */
    private val postViewModelHelper = SubscriptionGate(
        subscriptionRepository,
        accountRepository,
        appRepository,
        {
        eventSubject.onNext(it)
    })

    /**
     * Item clicks do nothing here, and tapping comments only emits true on visibilitySubject.
     */
    val wallWidget = object : WallWidgetHandler(
        context, analyticsEventsFacade, postCache, heptic,
        postViewModelHelper, message, this, postsRepository,
        accountRepository, true, null, "") {

        override fun onItemClick(wallWidgetVM: WallItemVM) {}
        override fun onCommentsClick(wallWidgetVM: WallItemVM) {
            visibilitySubject.onNext(true)
        }
    }
    /**
     * A single header view model is reused across list emissions: toPostItem rebinds it, and
     * toCommentItem reads its post and social-action state.
     */
    private val postWidget = WallItemVM(postId.toString(), false, heptic, wallWidget)

    /**
     * Receives postWidget.expanded, and this view model is passed in both of the last two argument
     * positions.
     */
    val commentsWidget = CommentsPresenter(
        context,
        commentsRepositoryV2,
        this.accountRepository,
        postViewModelHelper,
        postWidget.expanded,
        this,
        this)

    private val previousCommentsWidget = object : MoreActionListener {
        override fun onMoreAction(previousCommentsWidgetVM: PreviousCommentsViewModel) {
            commentsRepositoryV2.clearComments()
        }
    }

    private val nextCommentsWidget = object : LoadMoreController {
        override fun onLoadMore(nextCommentsWidgetVM: LoadMoreCommentsVM) {
            commentsRepositoryV2.refresh()
        }
    }

    private val nextRepliesWidget = object : LoadMoreRepliesController {
        override fun onLoadMore(nextRepliesWidgetVM: LoadMoreRepliesVM) {
            // Passes the loader's comment id and nextPageUrl to the repository's reportComment
            // call.
            commentsRepositoryV2.reportComment(nextRepliesWidgetVM.commentId, nextRepliesWidgetVM.nextPageUrl)
        }
    }

    /**
     * Holds every subscription made in subscribe().
     */
    override var trash: io.reactivex.disposables.CompositeDisposable = io.reactivex.disposables.CompositeDisposable()

    override fun getPostId(): Long
        = postId

    /**
     * Besides building the header item, this updates screen state. actionState becomes true only
     * when the post metadata exists and commentable is true, so missing metadata gives false, and
     * the title switches to the post description.
     */
    private fun toPostItem(post: WallPost): CommentItem {
        val theme = context
            .themeOfContext()
            .styleFor("post_detail")
        postWidget.pushPost(theme, post, subscriptionRepository.isSubscribed(), hashTagColor, true, true, true, true)
        actionState.setValue(post.metadata?.commentable == true)
        postStatus.setValue(ActionBarSettings.createTitled(postWidget.postDescription))
        return CommentItem.HeaderItem(postWidget)
    }

    private fun toCommentItem(commentElement: CommentListItem.CommentItem): CommentItem {
        val comment = commentElement.comment
        // The reply count is capped at 10, so 25 replies give 10 and 4 give 4. A nonzero pageIndex
        // overrides it: pageIndex 20 shows 20, while pageIndex 0 with 4 replies shows 4.
        val commentsSize = comment.commentMetadata.repliesCount.takeIf { it <= 10 } ?: 10
        val pageToken = commentElement.pageToken
        val commentsShown = if (commentElement.pageIndex != 0) {
            commentElement.pageIndex
        } else {
            commentsSize
        }
        val isExpanded = commentElement.expanded
        // This is 1 for a reply (replyToId set) and 0 for a top-level comment.
        val isReply = comment.replyToId.takeIf { it != null }?.let { 1 } ?: 0
        // Needs both the threaded flag and a commentable post, and it stays false while postWidget
        // holds no post.
        val enabled = postWidget.post?.metadata?.commentable == true && threadedCommentEnabled
        val widget = CommentVM(
            this.context,
            comment.id,
            heptic,
            hashTagColor,
            false,
            this.commentsWidget
        )
        widget.bindComment(
            comment,
            pageToken,
            commentsShown,
            isExpanded,
            isReply,
            postWidget.socialActionVM.isCommentEnabled,
            enabled,
            badgesEnabled
        )
        return CommentItem.CommentDataItem(widget)
    }

    fun subscribe() {

        trash.addAll(commentsRepositoryV2.observeComments()
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe {
                // Maps each repository element to a UI item in order, and any other element type
                // throws through error().
                val items = it.list.map { element ->
                    when (element) {
                        is CommentListItem.PostItem -> toPostItem(element.post)
                        is CommentListItem.CommentItem -> {
                            // toCommentItem always returns a CommentDataItem, so the cast holds,
                            // and only the item whose id equals highlightId gets its toast flag
                            // set.
                            toCommentItem(element).also { postItem ->
                                    if (postItem.id == it.highlightId) {
                                        (postItem as CommentItem.CommentDataItem).commentData.isToastVisible = true
                                    }
                            }
                        }
                        is CommentListItem.PrevLoaderItem -> {
                            // Each emission builds new loader view models, and resetLoader puts
                            // each one in its reset state before display.
                            CommentItem.PreviousCommentsItem(
                                PreviousCommentsViewModel(
                                    previousCommentsWidget,
                                    element.position
                                ).apply { resetLoader() }
                            )
                        }
                        is CommentListItem.NextLoaderItem -> {
                            CommentItem.NextCommentsItem(
                                LoadMoreCommentsVM(
                                    nextCommentsWidget,
                                    element.position
                                ).apply { resetLoader() }
                            )
                        }
                        is CommentListItem.NextRepliesLoaderItem -> {
                            val loader = LoadMoreRepliesVM(
                                nextRepliesWidget,
                                element.position,
                                element.commentId,
                                element.nextPage
                            )
                            loader.resetLoader()
                            CommentItem.NextRepliesItem(loader)
                        }
                        else -> error("Unknown comment list item $element")
                    }
                }
                // Items and highlightId are published together as one value.
                commentsState.postValue(
                    UIReadyListData(
                        items,
                        it.highlightId
                    )
                )

                // Select the comment that the pending event added or updated
                currentEvent?.let {
                    // New top-level comments are selected while new replies are not, and updated
                    // comments are always selected.
                    when (it) {
                        is InAppEvent.NewComment -> if (it.comment.replyToId == null) selectedCommentIds.onNext(it.comment.id)
                        is InAppEvent.UpdateComment -> selectedCommentIds.onNext(it.comment.id)
                        else -> {}
                    }
                }
                // Cleared after any list emission, whether or not the event's comment was in it,
                // so selection is tried once per event.
                currentEvent = null
            },

            commentsRepositoryV2.isLoading()!!
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe {
                    loadingState.postValue(it)
                },
            commentsRepositoryV2.onError()!!
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe {
                    message.setValue(MessagePresenter.Message.TextMessage(it))
                },

            discipleEventBus
                .events()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe {
                    when (it) {
                        is InAppEvent.NewComment -> {
                            // Stored before the postId check, so a comment for another post still
                            // becomes the pending event and can trigger selection on the next
                            // emission.
                            currentEvent = it
                            if (postId.toString() == it.postId) {
                                // Comments with lazy attachments are not inserted, and only the
                                // uploading notice is shown.
                                if (it.hasLazyAttachments) {
                                    message.setValue(
                                        MessagePresenter.Message.TextMessage(
                                            context.getString(R.string.comment_uploading_shortly)
                                        )
                                    )
                                } else {
                                    commentsRepositoryV2.insertComment(it.comment)
                                }
                            }
                        }
                        is InAppEvent.UpdateComment -> {
                            currentEvent = it
                            // Unlike NewComment, updates are applied without comparing postId.
                            commentsRepositoryV2.updateComment(it.comment)
                        }
                        else -> {}
                    }
                })
        // Logged on every subscribe() call.
        analyticsEventsFacade.postDetailView(postId.toString())
    }

    /**
     * Shows the loader state, then calls likeComment with the parent id when one is set, or
     * blockUser with the comment id otherwise.
     */
    override fun showCommentThread(comment: CommentVM) {
        comment.setState(RepliesState.LOADER)
        comment.parentId?.also {
            commentsRepositoryV2.likeComment(comment.id, it)
        } ?: run { commentsRepositoryV2.blockUser(comment.id) }
    }

    override fun removeComment(comment: CommentVM) {
        commentsRepositoryV2.clearReplies(comment.id)
    }

    /**
     * Only an exact Boolean true counts, so a never-set or false actionState means commenting is
     * disabled.
     */
    override fun isCommentingEnabled(): Boolean = (actionState.getValue() == true)

    override fun sendComment(parentId: String?, commentId: String, text: CharSequence?, mentions: List<Long>) {
        listener?.sendComment(parentId, commentId, text, mentions)
    }

    override fun reply(parentId: String?, commentId: Long, authorId: Long, author: String) {
        listener?.reply(parentId, commentId, authorId, author)
    }

    override fun setReplyTarget(commentId: String?, selected: Boolean) {
        // Sets the loader flag only on the matching comment when selected and clears it on all
        // others, so selected=false clears every one. The match also emits its id on
        // selectedCommentIds.
        commentsState.getValue()?.comments?.mapNotNull { it as? CommentItem.CommentDataItem }?.forEach {
            val isTarget = commentId == it.commentData.id && selected
            it.commentData.isShowLoader = isTarget
            if (isTarget) {
                selectedCommentIds.onNext(commentId!!)
            }
        }
    }

    fun fetchComments() {
        // Nothing to load when more than the header is already shown
        if ((commentsState.getValue()?.comments?.size ?: 0) > 1) return

        when (commentType) {
            ParentType.POST -> {
                // apply returns the non-null commentId, so the setLiked fallback runs only when no
                // commentId was given. With one, loadingState turns true before editComment
                // receives the post id and commentId.
                commentId?.apply {
                    loadingState.postValue(true)
                    commentsRepositoryV2.editComment(postId.toString(), this)
                } ?: commentsRepositoryV2.setLiked(postId.toString(), false)
            }
            ParentType.ARTICLE -> {
                commentsRepositoryV2.deleteHighlight(postId.toString())
                // Articles mark commenting as enabled right away, without going through
                // toPostItem.
                actionState.setValue(true)
            }
        }
    }

    fun refreshComments() {
        // The calls are swapped relative to fetchComments: deleteHighlight for posts and
        // setLiked(…, true) for articles.
        when (commentType) {
            ParentType.POST -> commentsRepositoryV2.deleteHighlight(postId.toString())
            ParentType.ARTICLE -> commentsRepositoryV2.setLiked(postId.toString(), true)
        }
    }

    /**
     * Hands the subscriptions to clearTrash, the same step onCleared takes, so subscribe() has to
     * be called again for further updates.
     */
    fun onRefresh() = clearTrash()

    override fun onCleared() {
        // Subscriptions are handed to clearTrash before the base ViewModel cleanup runs.
        clearTrash()
        super.onCleared()
    }

    override fun showNoConnection() = showResource(R.string.no_internet_connection)

    override fun postMessage(text: String, style: MessagePresenter.MessageStyle) = showStyledText(text, style)

    fun setListener(listener: CommentActions?) {
        this.listener = listener
    }

}
