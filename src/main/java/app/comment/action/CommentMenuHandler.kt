package app.comment.action

import account.auth.AccountService2
import app.comment.CommentData
import app.comments.dotmenu.DotMenuController
import app.comments.dotmenu.DotMenuItem
import app.message.MessagePresenter
import androidx.lifecycle.MutableLiveData

class CommentMenuHandler(
    private val accountRepository: AccountService2,
    private val dotMenuWidgetVM: DotMenuController,
    override val message: MutableLiveData<MessagePresenter.Message>
) : MessagePresenter {

    fun showCommentMenu(comment: CommentData) {
        val account = accountRepository.getAccount2()

        // The author id is turned into a string because the account id is compared as text; a null
        // account never matches.
        val commentIsMine = account?.id == "${comment.authorId}"

        val mineItems = commentIsMine

        val menuItems = mutableListOf<DotMenuItem>()

        // Own comments get items 4 and 5; anyone else's get item 0 instead.
        if (mineItems) {
            menuItems.add(DotMenuItem(4, true, true))
            menuItems.add(DotMenuItem(5, true, true))
        } else {
            menuItems.add(DotMenuItem(0, true, true))
        }

        // The block item with action "block" is always appended last, whoever wrote the comment.
        menuItems.add(
            DotMenuItem(
                1,
                showDivider = false,
                showDirtyIcon = false,
                action = "block"
            )
        )

        dotMenuWidgetVM.showMenu(false, menuItems)
    }

}
