package app.posts.feed

/**
 * Only canonicalUrl may be null. Every other field must be present.
 * ExternalLink2 is this class under another name: its callers import it as `PostExternalLink as ExternalLink2`.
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
