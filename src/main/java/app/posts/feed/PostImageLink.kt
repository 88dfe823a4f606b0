/*
 * Image link; by default url is null and shareable is false.
 */
package app.posts.feed

data class PostImageLink(val url: String? = null, val shareable: Boolean = false)
