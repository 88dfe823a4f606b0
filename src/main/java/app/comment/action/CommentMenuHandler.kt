/*
 * Builds the dot-menu entries for one comment, choosing them by whether the signed-in account
 * wrote it, and hands the list to the DotMenuController. It also meets MessagePresenter by passing
 * no-connection and styled text to showResource and showStyledText.
 */
package app.comment.action

import account.auth.AccountService2
import app.comment.CommentData
import app.comments.dotmenu.DotMenuController
import app.comments.dotmenu.DotMenuItem
import app.message.MessagePresenter
import androidx.lifecycle.MutableLiveData
import uk.co.valroro.gifting4women.R

class CommentMenuHandler(
    private val accountRepository: AccountService2,
    private val dotMenuWidgetVM: DotMenuController,
    override val message: MutableLiveData<MessagePresenter.Message>
) : MessagePresenter {

    fun showCommentMenu(comment: CommentData) {
        val account = accountRepository.getAccount2()

        // authorId is turned into a string for the comparison; with no account the left side is
        // null, so the comment counts as not mine.
        val commentIsMine = account?.id == "${comment.authorId}"

        val mineItems = commentIsMine

        val menuItems = mutableListOf<DotMenuItem>()

        if (mineItems) {
            menuItems.add(DotMenuItem(4, true, true))
            menuItems.add(DotMenuItem(5, true, true))
        } else {
            menuItems.add(DotMenuItem(0, true, true))
        }

        // Added after either branch but hidden and disabled, so the list always ends with this
        // entry.
        menuItems.add(
            DotMenuItem(
                1,
                visible = false,
                enabled = false,
                message = "block"
            )
        )

        dotMenuWidgetVM.showMenu(false, menuItems)
    }

    override fun showNoConnection() = showResource(R.string.no_internet_connection)

    override fun postMessage(text: String, style: MessagePresenter.MessageStyle) = showStyledText(text, style)

}
