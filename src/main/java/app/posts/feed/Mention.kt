package app.posts.feed

/**
 * Because indices is an IntArray, equals and hashCode compare the array by reference, not by its
 * values.
 * MentionDto2 is this class under another name: its callers import it as `Mention as MentionDto2`.
 */
data class Mention(var userId: Long, var indices: IntArray?)
