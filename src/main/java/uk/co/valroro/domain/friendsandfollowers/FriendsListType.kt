/*
 * Names the two friends lists, and their order also sets the tab positions.
 */
package uk.co.valroro.domain.friendsandfollowers

/**
 * The two lists of the friends pager: the users a member follows and the users who follow them.
 * Kept as an ordinal in the list fragment's arguments, so the order is part of the saved state.
 */
enum class FriendsListType {
    FOLLOWINGS,
    FOLLOWERS
}
