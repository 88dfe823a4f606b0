/*
 * Constants are lower case, so name() yields group or hashtag as sent.
 */
package uk.co.valroro.analytics

/**
 * The kind of feed a post is seen in, sent by name as an analytics attribute.
 */
enum class FeedType {
    group,
    hashtag
}
