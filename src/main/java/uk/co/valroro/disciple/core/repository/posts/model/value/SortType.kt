/*
 * Maps each sort order to the path segment for its endpoint; HOTTEST gives popular_posts.
 */
package uk.co.valroro.disciple.core.repository.posts.model.value

/**
 * The order of a wall's posts; value is the path segment that picks the wall endpoint.
 */
enum class SortType(val value: String) {
    RECENT("recent_posts"),
    HOTTEST("popular_posts")
}
