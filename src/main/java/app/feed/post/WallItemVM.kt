/*
 * Holds the state for one wall card and acts as the single listener for all of its child widget
 * view-models. Each child is built with this item as its callback, and each callback it implements
 * forwards to the optional WallListener, passing this item along. The hosting view reads the child
 * view-models to bind its widgets and observes visibilityData to show or hide them. When listener
 * is null, every callback does nothing.
 */
package app.feed.post

import androidx.lifecycle.MutableLiveData
import app.account.mapping.Identifiable
import app.button.ButtonController
import app.button.ButtonCallback
import app.comments.dotmenu.DotMenuController
import app.comments.dotmenu.DotMenuItem
import app.comments.dotmenu.DotMenuListener
import app.empty.PlaceholderHolder
import app.haptics.ImageCallback as AppHapticsFeedback
import app.imagelist.ImageListListener
import app.imagelist.ImageListViewModel
import app.link.LinkDataHolder
import app.link.LinkDataListener
import app.poll.PollItemListener
import app.poll.PollWidgetViewModel
import app.poll.core.PollCallback
import app.post.author.AuthorListener
import app.post.author.AuthorViewModel
import app.posts.feed.PostImageLink
import app.posts.feed.PostMedia
import app.posts.feed.WallPost
import app.social.state.SocialActionListener
import app.social.state.SocialStateController
import uk.co.valroro.widgets.paragraph.ParagraphWidgetVM

/**
 * The id also serves as the post id through postId, and the haptic helper is handed only to
 * socialActionVM.
 */
class WallItemVM(
    override val id: String,
    val featured: Boolean,
    private val heptic: AppHapticsFeedback,
    private val listener: WallListener?
) : Identifiable,
    SocialActionListener,
    DotMenuListener,
    AuthorListener,
    ImageListListener,
    PollCallback,
    ButtonCallback,
    PollItemListener,
    LinkDataListener {

    /**
     * Starts null, and postDescription and onItemClicked read it on each call, so reassigning it
     * changes their results without rebuilding the item.
     */
    var post: WallPost? = null

    /** The post's id, which is this item's id. */
    val postId: String
        get() = id

    var highlighted: Boolean = false

    var selectedHashTag: String? = null

    var expanded: Boolean = false

    var menuOpen: Boolean = false

    var loading: Boolean = false

    /** Components of the wall item that are currently shown. */
    val visibilityData = MutableLiveData<List<WallComponentType>>()

    /**
     * Each child view-model is created once per item with this item as its listener, which is how
     * their events reach the overrides below.
     */
    val authorWidgetVM = AuthorViewModel(this)
    val paragraphWidgetVM = ParagraphWidgetVM(this)
    val imageListVM = PlaceholderHolder()
    // Image-list VM for the horizontal thumbnail widget.
    val socialVM = ImageListViewModel(this)
    val linkWidgetVM = LinkDataHolder(this)
    val pollWidgetVM = PollWidgetViewModel(this)
    val buttonWidgetVM = ButtonController(this)
    val socialActionVM = SocialStateController(this, heptic)
    val dotMenuVM = DotMenuController(this)

    /**
     * Null when there is no post or its metadata is missing; otherwise it is the metadata's group
     * name.
     */
    val postDescription: String?
        get() = post?.metadata?.groupName

    /** Card tap — ignored while the post is loading. */
    fun onItemClicked() {
        // A null post counts as not loading, so the click still goes through; only isLoading ==
        // true blocks it.
        if (post?.isLoading != true) {
            listener?.onItemClick(this)
        }
    }

    // ButtonCallback
    override fun onChanged(buttonWidgetVM: ButtonController) {
        listener?.onButtonWidgetClick(this, buttonWidgetVM)
    }

    // SocialActionListener
    override fun onShare() {
        listener?.onRetryClick(this)
    }

    override fun onLike() {
        listener?.onCommentsClick(this)
    }

    // DotMenuListener
    override fun onItemSelected(
        menu: DotMenuController, item: DotMenuItem, value: Boolean?,
        anchor: IntArray
    ) {
        // The non-null anchor array is passed through as the listener's location argument.
        listener?.onMenuItemClick(this, menu, item, value, anchor)
    }

    override fun onMenuRequested(menu: DotMenuController) {
        listener?.onMenuOpened(this, menu)
    }

    override fun onLikeChanged(expanded: Boolean) {
        listener?.onExpandChanged(this, expanded)
    }

    override fun onComment() {
        listener?.onReadMoreClick(this)
    }

    override fun onTagSelected(hashTag: String) {
        listener?.onHashTagClick(this, hashTag)
    }

    override fun onPollSelected(id: Long) {
        listener?.onCountClick(this, id)
    }

    override fun onDismiss() {
        listener?.onReportClick(this)
    }

    override fun onAuthorChanged(authorWidgetVM: AuthorViewModel) {
        listener?.onAuthorLinkClick(this, this.authorWidgetVM)
    }

    override fun onOptionSelected(pollWidgetVM: PollWidgetViewModel, option: Long) {
        listener?.onPollVoted(this, pollWidgetVM, option)
    }

    override fun onAvatarClicked(authorWidgetVM: AuthorViewModel) {
        listener?.onAuthorClick(this, authorWidgetVM)
    }

    override fun onRequest(linkWidgetVM: LinkDataHolder) {
        listener?.onLinkClick(this, linkWidgetVM)
    }

    override fun onMediaClick(
        postImageLink: PostImageLink,
        allImages: List<PostMedia>,
        index: Int
    ) {
        // The listener takes the full image list before the tapped link, so the argument order
        // differs from this callback's own.
        listener?.onImageSelected(this, allImages, postImageLink, index)
    }
}
