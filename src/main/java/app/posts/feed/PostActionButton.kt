package app.posts.feed

/**
 * Text and url are nullable, so a button may have no label or no target.
 */
data class PostActionButton(
        val id: Int,
        val text: String?,
        val url: String?,
        val secret: Boolean,
        val productName: String?,
        /** True when the link opens outside the app; null when the server does not say. */
        val external: Boolean? = null
)
