/*
 * Immutable value for one article asset: flags, counts, optional tags and metadata, and an
 * optional nested ArticleFileDto.
 */
package uk.co.valroro.disciple.core.service.article.dto

/**
 * Data class equality and copy cover all eleven fields, including the nested file.
 */
data class ArticleAssetDto(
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
        val file: ArticleFileDto?
)
