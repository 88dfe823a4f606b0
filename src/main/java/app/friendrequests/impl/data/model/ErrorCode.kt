/*
 * The reasons a refused friend request can carry, one constant for each case.
 */
package app.friendrequests.impl.data.model

/**
 * Why a friend request was refused; DialogHelper.showFriendRequestError picks its message by it.
 */
enum class ErrorCode {
    IGNORED,
    ALREADY_EXISTS,
    DISABLED,
    CANNOT_BE_ANONYMOUS,
    CANNOT_SEND_TO_ITSELF,
    ERROR_404,
    ERROR_400
}
