/*
 * Holds a question's id and text, with a mutable voted flag and count.
 */
package app.posts.feed

data class PostQuestion(
        val id: Long,
        val content: String,
        var voted: Boolean,
        var votesCount: Int
)
