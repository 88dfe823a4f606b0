/*
 * Pairs an optional group key with an isOneFeed flag for a new post.
 */
package app.post.data

data class NewPostData(
    val groupKey: String?,
    val isOneFeed: Boolean
)
