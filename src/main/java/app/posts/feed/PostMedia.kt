/*
 * Describes one media item of a post; width and height may be unknown.
 */
package app.posts.feed

data class PostMedia(
        val id: String,
        val type: PostMediaType,
        val url: String,
        val checkForAd: Boolean,
        val premium: Boolean,
        val width: Int?,
        val height: Int?
)
