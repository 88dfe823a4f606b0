/*
 * Holds a user's notification counters and the time they were calculated, plus a derived count for
 * the messaging badge.
 */
package uk.co.valroro.disciple.core.repository.account.model.entity

data class UserNotifications(
        val unreadMessagesCount: Int,
        val friendRequestsCount: Int,
        val unreadPostsCount: Int,
        val unreadPostsCounts: Map<String, Int>?,
        val newActivitiesCount: Int,
        val totalNotificationsCount: Int,
        val calculatedAt: String
) {
    /**
     * Adds friend requests to unread messages; for example, 2 requests and 3 messages give 5.
     */
    val messagingBubbleCount: Int
        get() = friendRequestsCount + unreadMessagesCount
}
