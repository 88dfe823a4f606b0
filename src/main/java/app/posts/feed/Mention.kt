package app.posts.feed

/**
 * Because indices is an IntArray, equals and hashCode compare the array by reference, not by its
 * values.
 */
data class Mention(var userId: Long, var indices: IntArray?)
