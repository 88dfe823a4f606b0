/*
 * Holds the counts that a push payload carries: unread posts, total, friend requests, messages,
 * new activities and notifications, plus a calculation time. create reads each value from a Gson
 * object through the key-list helpers in JsonExtensions, and a null object gives all defaults.
 */
package uk.co.valroro.disciple.core.deeplink

import com.google.gson.JsonObject

class DeepLinkPushStats(val unreadPostCounts: UnreadPostCounts = UnreadPostCounts(), val totalCount: Int? = null,
                        val pendingFriendRequests: Int? = null, val unreadMessages: Int? = null,
                        val newActivitiesCount: Int = 0,
                        val totalNotificationsCount: Int = 0, val calculatedAt: String? = null) {


    companion object {

        const val JSON_TOTAL_COUNT = "total_notifications_count"
        const val JSON_FRIENDS_REQ_COUNT = "friend_requests_count"
        const val JSON_MSG_UNREAD_COUNT = "unread_messages_count"
        const val JSON_POST_UNREAD_COUNT_TS = "unread_post_counts"
        const val JSON_NEW_ACTIVITIES_COUNT = "newActivitiesCount"
        const val JSON_TOTAL_NOTIFICATIONS_COUNT = "totalNotificationsCount"
        const val JSON_CALCULATED_AT = "calculatedAt"

        fun create(jsonObject: JsonObject?): DeepLinkPushStats {
            val postStats: UnreadPostCounts = jsonObject?.getUnreadPosts(JSON_POST_UNREAD_COUNT_TS) ?: UnreadPostCounts()
            // total_notifications_count and totalNotificationsCount are separate keys filling
            // separate fields. The first three counts stay null when absent, while the two below
            // fall back to 0.
            val totalCount: Int? = jsonObject?.getInt(arrayOf(JSON_TOTAL_COUNT))
            val pendingFriends: Int? = jsonObject?.getInt(arrayOf(JSON_FRIENDS_REQ_COUNT))
            val unreadMessages: Int? = jsonObject?.getInt(arrayOf(JSON_MSG_UNREAD_COUNT))
            val newActivities: Int = jsonObject?.getInt(arrayOf(JSON_NEW_ACTIVITIES_COUNT)) ?: 0
            val totalNotificationsCount: Int = jsonObject?.getInt(arrayOf(JSON_TOTAL_NOTIFICATIONS_COUNT)) ?: 0
            // A key that is present but holds the wrong type makes the Gson conversion throw
            // rather than return null.
            val calculatedAt: String? = jsonObject?.getString(arrayOf(JSON_CALCULATED_AT))
            return DeepLinkPushStats(postStats, totalCount, pendingFriends, unreadMessages, newActivities, totalNotificationsCount, calculatedAt)
        }
    }
}
