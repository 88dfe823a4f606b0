package uk.co.valroro.disciple.core.repository.article.model

import org.joda.time.DateTime

/**
 * The file of an article asset; publicUrl is the address it is shared under.
 */
data class ArticleFile(
        val id: Long,
        val title: String?,
        val summary: String?,
        val publishedAt: DateTime,
        val publicUrl: String?,
        val displayUrl: String?
)
