package app.posts.feed

/**
 * Because indices is an IntArray, the generated equals and hashCode compare the array by
 * reference, not by content. TaggedEntity is this class under another name: its callers import it
 * as `Hashtag as TaggedEntity`.
 * HashtagDto2 is this class too (`Hashtag as HashtagDto2`).
 */
data class Hashtag(var text: String, var indices: IntArray?)
