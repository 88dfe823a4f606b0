package article.repository

import app.list.Either
import l.c.g_2
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.article.model.ArticleAsset

/**
 * Each call returns a stream that yields either a BasicError or the loaded value.
 */
interface ArticleLikesService {
    fun getArticle(articleId: String): g_2<Either<BasicError, ArticleAsset>>

    fun createLike(assetId: String, articleId: String): g_2<Either<BasicError, ArticleAsset>>
    fun deleteLike(assetId: String, articleId: String): g_2<Either<BasicError, ArticleAsset>>
    /**
     * The count is for a numeric id, while the other calls take string ids.
     */
    fun getLikesCount(id: Long): g_2<Either<BasicError, Int>>
}
