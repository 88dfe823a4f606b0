/*
 * One text paragraph with its hashtags and mentions; every field has a default.
 */
package app.posts.feed

data class PostParagraph(
        val content: String? = null,
        val edited: Boolean? = false,
        val hashtag: List<Hashtag> = emptyList(),
        val mentions: List<Mention> = emptyList()
)
