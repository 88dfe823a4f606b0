package app.posts.feed

/**
 * Because indices is an IntArray, the generated equals and hashCode compare the array by
 * reference, not by content.
 */
data class Hashtag(var text: String, var indices: IntArray?)
