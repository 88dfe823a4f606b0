/*
 * Maps article service DTOs to repository models by copying fields in constructor order: an asset
 * DTO becomes an ArticleAsset, its nested file is converted by toArticleFile, and a response DTO
 * is first unwrapped to its asset.
 */
package app.article.mapper

import uk.co.valroro.disciple.core.repository.article.model.ArticleAsset
import uk.co.valroro.disciple.core.repository.article.model.ArticleFile
import uk.co.valroro.disciple.core.service.article.dto.ArticleAssetDto
import uk.co.valroro.disciple.core.service.article.dto.ArticleFileDto
import uk.co.valroro.disciple.core.service.article.dto.ArticleResponseDto

object ArticleMapper {

    fun toArticleAsset(entry: ArticleAssetDto): ArticleAsset = ArticleAsset(
            entry.id,
            entry.name,
            entry.fileType,
            entry.premiumOnly,
            entry.productName,
            entry.contentTags,
            entry.meta,
            entry.downloadable,
            entry.commentsCount,
            entry.likesCount,
            toArticleFile(entry.file)
    )

    /**
     * A null DTO maps to null, so an asset without a file keeps a null file instead of failing.
     */
    fun toArticleFile(dto: ArticleFileDto?): ArticleFile? {
        return dto?.let {
            ArticleFile(
                    dto.id,
                    dto.title,
                    dto.summary,
                    dto.publishedAt,
                    dto.publicUrl,
                    dto.displayUrl
            )
        }
    }

    fun toArticleAssetFromResponse(entry: ArticleResponseDto): ArticleAsset {
        return toArticleAsset(entry.asset)
    }
}
