/*
 * Holds the display state for one comment row, filled in by bindComment. bindComment turns a
 * CommentV2 into an ordered list of component types and pushes the content into the paragraph,
 * link, image-list and sticker holders. It then builds a CommentData and publishes it through
 * setModel, which writes both `model` and the `state` LiveData. Later changes copy the current
 * model through its builder and go back through setModel, so they do nothing until a model exists.
 * Actions from the menu, link and image children are forwarded to the optional listener with this
 * VM as the first argument.
 */
package app.comment

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.account.mapping.Identifiable
import app.comments.dotmenu.DotMenuController
import app.comments.dotmenu.DotMenuItem
import app.comments.dotmenu.DotMenuListener
import app.comments.model.CommentV2
import app.dialog2.RelativeTimeFormatter
import app.bus.Event
import app.feed.post.WallComponentType
import app.feed.post.pushLinkPreview
import app.feed.post.pushParagraph
import app.haptics.ImageCallback
import app.image.glide.ImageLoader
import app.imagelist.ImageListListener
import app.imagelist.ImageListViewModel
import app.link.CommentLinkHolder
import app.link.CommentLinkListener
import app.posts.feed.PostImageLink
import app.posts.feed.PostMedia
import io.reactivex.subjects.PublishSubject
import ui.style.themeOfContext
import uk.co.valroro.widgets.paragraph.ParagraphWidgetVM

class CommentVM(
    var context: Context,
    private val commentId: String,
    private val haptics: ImageCallback,
    val depth: Int,
    paragraphEnabled: Boolean,
    val listener: CommentListener?) : Identifiable, DotMenuListener, CommentLinkListener, ImageListListener {

    @JvmField
    var model: CommentData? = null
    /**
     * Set by bindComment; a non-null value selects SHOW_MORE_REPLIES unless the comment needs
     * moderation.
     */
    var parentId: String? = null
    /**
     * Filled by bindComment in a fixed order: paragraph, links, image list, sticker, each only
     * when present.
     */
    val items = MutableLiveData<List<WallComponentType>>()

    // Comment Menu
    val menu = DotMenuController(this)

    // Paragraph View Model
    val paragraphVM = ParagraphWidgetVM(listener).apply {
        setEnabled(paragraphEnabled)
    }

    // Link View Model
    val linkVM = CommentLinkHolder(this)

    //Image List View Model
    val imageListVM = ImageListViewModel(this)

    /**
     * bindComment writes this only when the comment has sticker data; otherwise it keeps whatever
     * value it held before.
     */
    val sticker = MutableLiveData<String>()

    val showLoader = MutableLiveData<Boolean>()

    /**
     * isToastVisible reports true once any Event has been set, including Event(false).
     */
    val toast = MutableLiveData<Event<Boolean>>()

    /**
     * Nothing here emits on it; as a PublishSubject it delivers only items emitted after a
     * subscriber joins.
     */
    val eventSubject:PublishSubject<CommentData> = PublishSubject.create()

    val authorName: String
        get() = model?.author ?: "Unknown"

    val state = MutableLiveData<CommentData?>()

    /**
     * Comes from the constructor argument, not from the bound model.
     */
    override val id: String get() = commentId

    /**
     * The author id of the bound model, or -1L before any model is set; openComment passes this to
     * the listener.
     */
    val modelId get() = model?.authorId ?: -1L

    val modelLive: LiveData<CommentData?> get() {
        return state
    }

    val displayState: RepliesState? get() {
        return model?.viewRepliesState
    }

    val itemsLive: MutableLiveData<List<WallComponentType>> get() {
        return items
    }

    /**
     * Reads false while the LiveData has never been given a value.
     */
    var isShowLoader: Boolean get() = showLoader.value ?: false
        set(show) {
        showLoader.value = show
    }

    val events: PublishSubject<CommentData> get() {
        return eventSubject
    }

    val toastLive: MutableLiveData<Event<Boolean>> get() {
        return toast
    }

    val showLoaderLive: MutableLiveData<Boolean> get() {
        return showLoader
    }

    val stickerLive: MutableLiveData<String> get() {
        return sticker
    }

    fun detach() {
        listener?.onMoreClicked(this)
    }

    /**
     * Returns the bound model's replyToId, or null with no model.
     */
    val content: String? get() {
        return model?.replyToId
    }

    /**
     * Each null argument keeps the model's current value; for example, with likeCount 3 and liked
     * false, updateModel(progress = true) keeps 3 and false and changes only the progress flag.
     */
    fun updateModel(
        progress: Boolean? = null,
        isLiked: Boolean? = null,
        count: Int? = null
    ) {
        model?.let {
            setModel(it
                .toBuilder()
                .setLikeState(count ?: it.likeCount, isLiked ?: it.liked, progress ?: it.likeProgressVisible)
                .toCommentData())
        }
    }

    fun openComment() {
        listener?.onCommentIdSelected(modelId)
    }

    override fun onMediaClick(imageLink: PostImageLink, images: List<PostMedia>, index: Int) {
        listener?.onReplyAction(this, images, index)
    }

    override fun onChanged(t: CommentLinkHolder) {
        listener?.onItemAction(this, linkVM)
    }

    /**
     * Replaces only viewRepliesState and leaves every other field of the model as it was.
     */
    fun setState(state: RepliesState) {
        model?.let {
            setModel(it.toBuilder().setViewRepliesState(state).toCommentData())
        }
    }

    override fun onMenuRequested(controller: DotMenuController) {
        listener?.onStatusChanged(this, controller)
    }

    fun onRemove() {
        listener?.onRetry(this)
    }

    fun onExpand() {
        updateModel(progress = true)
        // setModel sets `state` synchronously, so the liked flag read here already belongs to the
        // model updated on the line above.
        listener?.onSelectionChanged(this, state.value?.liked ?: false)
    }

    /**
     * The haptic callback fires only for a true isLiked; null progress or count keep the model's
     * current values.
     */
    fun applyReplyState(isLiked: Boolean, progress: Boolean? = null, count: Int? = null) {
        if(isLiked) {
            haptics.onComplete()
        }
        updateModel(progress, isLiked, count)
    }

    /**
     * Keeps the field and the LiveData in step; LiveData.setValue must run on the main thread, and
     * null clears both.
     */
    fun setModel(commentData: CommentData?) {
        model = commentData
        state.value = commentData
    }

    override fun onItemSelected(c: DotMenuController, item: DotMenuItem, forceRemove: Boolean?, pos: IntArray) {
        listener?.onActionRequested(this, c, item, forceRemove, pos)
    }

    var isToastVisible: Boolean get() = toast.value != null
        set(show) {
        toast.value = Event(show)
    }

    fun bindComment(
        item: CommentV2,
        parentId: String?,
        score: Int,
        needsModeration: Boolean,
        thumbnail: Int,
        canUpdate: Boolean,
        info: Boolean,
        currentUser: Boolean
    ) {
        // Assigning parent
        this.parentId = parentId

        // The branch order decides priority: moderation overrides everything, and any comment with
        // a parent gets SHOW_MORE_REPLIES whatever its reply count. For a top-level comment, 1
        // reply gives SHOW_ONE_REPLY, 3 give SHOW_REPLIES and 0 gives NONE.
        val state = when {
            needsModeration -> RepliesState.NONE
            parentId != null -> RepliesState.SHOW_MORE_REPLIES
            item.commentMetadata.repliesCount == 1 -> RepliesState.SHOW_ONE_REPLY
            item.commentMetadata.repliesCount > 0 -> RepliesState.SHOW_REPLIES
            else -> RepliesState.NONE
        }

        val list = ArrayList<WallComponentType>()
        // May be null; it is pushed to the paragraph holder only when non-empty, and CommentData
        // receives an empty string through orEmpty.
        val paragraph = item.paragraph.content
        if(!paragraph.isNullOrEmpty()) {
            list.add(WallComponentType.PARAGRAPH)
            paragraphVM.pushParagraph(themeOfContext(context).getTextStyle("post_detail"), item.paragraph, depth)
        }
        if(item.links.isNotEmpty()) {
            list.add(WallComponentType.LINKS)
            linkVM.pushLinkPreview(item.links)
        }
        // The image list is added only if at least one media item has a non-empty url.
        if(item.media.isNotEmpty() && item.media.any { m -> m.url.isNotEmpty() }) {
            list.add(WallComponentType.IMAGE_LIST)
            imageListVM.setMedia(item.media, PostImageLink(), true)
        }
        item.stickerData?.let { sticker ->
            list.add(WallComponentType.STICKER)
            this.sticker.value = sticker.url
        }
        // Published after the child holders have their content.
        this.items.value = list

        val metadata = item.commentMetadata
        // The time text is built from three parts: with info and edited both true it reads "· "
        // plus the relative time plus " · Edited".
        val data = CommentData(item.id,
            item.replyToId,
            thumbnail,
            ImageLoader.PlaceholderType.POST,
            item.commentAuthor.avatar,
            item.commentAuthor.verified,
            item.commentAuthor.id.toLong(),
            item.commentAuthor.displayName,
            paragraph.orEmpty(),
            (if(info) "· " else "") +
                    RelativeTimeFormatter.formatRelativeDateTime(context, metadata.publishedAt) +
                    (if(metadata.edited) " · Edited" else ""),
            metadata.likedCount,
            metadata.liked,
            false,
            state,
            score,
            canUpdate,
            info,
            currentUser,
            item.badges
        )
        setModel(data)
    }
}
