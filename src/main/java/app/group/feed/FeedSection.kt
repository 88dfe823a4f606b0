/*
 * Enumerates three feed sections: FEED, ACCOUNT and FRIEND.
 */
package app.group.feed

enum class FeedSection {
    FEED,
    ACCOUNT,
    FRIEND
}
