package uk.co.valroro.disciple.core.repository.article.model

/**
 * The archive asset behind an article: its counts of comments and likes and its file.
 */
data class ArticleAsset(
        val id: Long,
        val name: String,
        val fileType: String,
        val premiumOnly: Boolean,
        val productName: String?,
        val contentTags: List<String>?,
        val meta: String?,
        val downloadable: Boolean,
        val commentsCount: Int,
        val likesCount: Int,
        val file: ArticleFile?
)
