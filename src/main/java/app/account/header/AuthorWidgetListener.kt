/*
 * Declares the header's callbacks as one method per button or menu entry. Each takes the
 * ProfileItem that fired, so a handler reads the profile from that item instead of tracking which
 * header was tapped.
 */
package app.account.header

/**
 * Receives the actions of a profile header; each passes the [ProfileItem] that fired it. Every
 * action does nothing unless the listener overrides it, since each screen handles only some.
 * One type under two names: callers' client.android.app.widget.author.AuthorWidgetListener is this one.
 */
interface AuthorWidgetListener {
    fun onPrimaryAction(authorWidgetVM: ProfileItem) {}
    fun onSecondaryAction(authorWidgetVM: ProfileItem) {}
    /**
     * Follow and unfollow are separate callbacks, so a handler does not need to check isFollowing
     * to tell which one was pressed.
     */
    fun onFollowClick(authorWidgetVM: ProfileItem) {}
    fun onUnfollowClick(authorWidgetVM: ProfileItem) {}
    fun onViewProfileClick(authorWidgetVM: ProfileItem) {}
    fun onAvatarClick(authorWidgetVM: ProfileItem) {}
    fun onMessageClick(authorWidgetVM: ProfileItem) {}
    fun onUnfriendClick(authorWidgetVM: ProfileItem) {}
    fun onAcceptClick(authorWidgetVM: ProfileItem) {}
    fun onDeclineClick(authorWidgetVM: ProfileItem) {}
    fun onCancelClick(authorWidgetVM: ProfileItem) {}
    fun onBlockClick(authorWidgetVM: ProfileItem) {}
    fun onRemoveClick(authorWidgetVM: ProfileItem) {}
    fun onSendRequestClick(authorWidgetVM: ProfileItem) {}
    fun onChatRequestClick(authorWidgetVM: ProfileItem) {}
}
