package app.posts.feed

/**
 * Only canonicalUrl may be null. Every other field must be present.
 */
data class PostExternalLink(
        val canonicalUrl: String?,
        val url: String,
        val type: String,
        val imageUrl: String,
        val title: String,
        val siteName: String,
        val description: String
)
