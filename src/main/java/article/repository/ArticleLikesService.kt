package article.repository

import io.reactivex.Single
import app.list.Either
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.article.model.ArticleAsset

/**
 * Each call returns a stream that yields either a BasicError or the loaded value.
 * One class under many names: the `*.ArticleRepository` that ApiModule builds (an ArticleLikesRepository)
 * and ArticleFragmentInjector injects is this one.
 */
interface ArticleLikesService {
    fun getArticle(articleId: String): Single<Either<BasicError, ArticleAsset>>

    fun createLike(assetId: String, articleId: String): Single<Either<BasicError, ArticleAsset>>
    fun deleteLike(assetId: String, articleId: String): Single<Either<BasicError, ArticleAsset>>
    /**
     * The count is for a numeric id, while the other calls take string ids.
     */
    fun getLikesCount(id: Long): Single<Either<BasicError, Int>>
}
