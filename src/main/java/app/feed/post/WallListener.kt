/*
 * Implemented by whatever hosts the wall cards, to receive the user actions that WallItemVM
 * forwards. Every method is abstract, so an implementer must provide each one, even if only with
 * an empty body.
 */
package app.feed.post

import app.avatar.AvatarController
import app.button.ButtonController
import app.comments.dotmenu.DotMenuController
import app.comments.dotmenu.DotMenuItem
import app.link.LinkDataHolder
import app.poll.PollWidgetViewModel
import app.post.author.AuthorViewModel
import app.posts.feed.PostImageLink
import app.posts.feed.PostMedia

/**
 * Callbacks fired by a WallItemVM.
 * Every callback receives the item that triggered it.
 */
interface WallListener {
    /**
     * Takes only an avatar controller and no wall item.
     */
    fun onWallItemEvent(avatarController: AvatarController)
    fun onButtonWidgetClick(item: WallItemVM, buttonController: ButtonController)
    /**
     * location is nullable here, but the one call shown in WallItemVM passes its non-null anchor
     * array.
     */
    fun onMenuItemClick(
        item: WallItemVM,
        dotMenuController: DotMenuController,
        dotMenuItem: DotMenuItem,
        value: Boolean?,
        location: IntArray?
    )

    fun onHashTagClick(item: WallItemVM, hashTag: String)
    fun onCountClick(item: WallItemVM, id: Long)
    /**
     * The image list comes before the tapped link, and index is passed through unchanged from the
     * image-list widget's callback.
     */
    fun onImageSelected(
        item: WallItemVM,
        allImages: List<PostMedia>,
        media: PostImageLink,
        index: Int
    )

    fun onCommentsClick(item: WallItemVM)
    fun onMenuOpened(item: WallItemVM, dotMenuController: DotMenuController)
    fun onReadMoreClick(item: WallItemVM)
    fun onItemClick(item: WallItemVM)
    fun onRetryClick(item: WallItemVM)
    fun onExpandChanged(item: WallItemVM, expanded: Boolean)
    fun onLinkClick(item: WallItemVM, linkWidgetVM: LinkDataHolder)
    fun onAuthorClick(item: WallItemVM, authorWidgetVM: AuthorViewModel)
    fun onReportClick(item: WallItemVM)
    fun onPollVoted(
        item: WallItemVM,
        pollWidgetVM: PollWidgetViewModel,
        optionId: Long
    )

    fun onAuthorLinkClick(item: WallItemVM, authorWidgetVM: AuthorViewModel)
}
