/*
 * Loads articles and creates or deletes likes on them through ArticleService, turning each reply
 * into an Either for the caller. Every call subscribes and observes on the RxJava io scheduler, so
 * both the network call and the mapping run there. The like and unlike calls discard the service's
 * reply and fetch the article again, so the caller receives its state after the change. Nested
 * Function objects convert a successful reply through ArticleMapper or count likes. Any error
 * raised anywhere in a chain, including inside those converters, becomes Left(BasicError()).
 */
package article.repository

import app.article.mapper.ArticleMapper
import app.list.Either
import app.resources.result.ResultUtils
import app.core.service.articles.ArticleService
import io.reactivex.Single
import io.reactivex.functions.Function
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.article.model.ArticleAsset
import uk.co.valroro.disciple.core.service.article.dto.ArticleResponseDto
import uk.co.valroro.disciple.core.service.article.dto.LikesResponseDto

class ArticleLikesRepository(
    val articleService: ArticleService
) : ArticleLikesService {

    override fun getArticle(articleId: String): Single<Either<BasicError, ArticleAsset>> {
        return articleService.getArticleAsset(articleId)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.schedulers.Schedulers.io())
            .map(GetArticleMapper)
            .onErrorReturn(ArticleErrorMapper)
    }

    override fun createLike(assetId: String, articleId: String): Single<Either<BasicError, ArticleAsset>> {
        // If createLike fails, the reload is skipped and the error goes straight to
        // ArticleErrorMapper.
        return articleService.createLike(assetId)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.schedulers.Schedulers.io())
            // the article is loaded again once the like is created
            .flatMap {
                articleService.getArticleAsset(articleId)
            }
            .map(CreateLikeMapper)
            .onErrorReturn(ArticleErrorMapper)
    }

    override fun deleteLike(assetId: String, articleId: String)
            : Single<Either<BasicError, ArticleAsset>> {
        // Same shape as createLike, but errors are turned into a Left by DeleteLikeErrorMapper,
        // which gives the same result as ArticleErrorMapper.
        return articleService.deleteLike(assetId)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.schedulers.Schedulers.io())
            // the article is loaded again once the like is deleted
            .flatMap {
                articleService.getArticleAsset(articleId)
            }
            .map(DeleteLikeMapper)
            .onErrorReturn(DeleteLikeErrorMapper)
    }

    override fun getLikesCount(id: Long): Single<Either<BasicError, Int>> {
       // Asks for likes of type "Asset" with the given id; the count is then the size of the
       // returned likes list.
       return articleService
            .getLikesCount("Asset", id)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.schedulers.Schedulers.io())
            .map(LikesCountMapper)
            .onErrorReturn(LikesCountErrorMapper)
    }

    object CreateLikeMapper :
            Function<Either<BasicError, ArticleResponseDto>,
                    Either<BasicError, ArticleAsset>> {
        override fun apply(it: Either<BasicError, ArticleResponseDto>): Either<BasicError, ArticleAsset> {
            // When rightOrNull yields null, the !! throws inside map, and onErrorReturn further
            // down the chain turns that into Left(BasicError()), so a Right always carries a
            // converted article.
            return Either.Right(
                ArticleMapper.toArticleAssetFromResponse(
                    ResultUtils.rightOrNull(it)!!
                )
            )
        }
    }

    object DeleteLikeMapper :
            Function<Either<BasicError, ArticleResponseDto>,
                    Either<BasicError, ArticleAsset>> {
        override fun apply(it: Either<BasicError, ArticleResponseDto>): Either<BasicError, ArticleAsset> {
            return Either.Right(
                ArticleMapper.toArticleAssetFromResponse(
                    ResultUtils.rightOrNull(it)!!
                )
            )
        }
    }

    object DeleteLikeErrorMapper :
            Function<Throwable, Either<BasicError, ArticleAsset>> {
        /**
         * The throwable is dropped, so the caller cannot tell network, server and mapping failures
         * apart.
         */
        override fun apply(it: Throwable): Either<BasicError, ArticleAsset> {
            return Either.Left(BasicError())
        }
    }

    object GetArticleMapper :
            Function<Either<BasicError, ArticleResponseDto>,
                    Either<BasicError, ArticleAsset>> {
        override fun apply(it: Either<BasicError, ArticleResponseDto>): Either<BasicError, ArticleAsset> {
            return Either.Right(
                ArticleMapper.toArticleAssetFromResponse(
                    ResultUtils.rightOrNull(it)!!
                )
            )
        }
    }

    object ArticleErrorMapper :
            Function<Throwable, Either<BasicError, ArticleAsset>> {
        override fun apply(it: Throwable): Either<BasicError, ArticleAsset> {
            return Either.Left(BasicError())
        }
    }

    object LikesCountMapper
        : Function<Either<BasicError, LikesResponseDto>,
            Either<BasicError, Int>> {
        override fun apply(it: Either<BasicError, LikesResponseDto>): Either<BasicError, Int> {
            // The count is the number of entries returned; for example, three likes give Right(3).
            // A null result throws here and is caught by LikesCountErrorMapper.
            return Either.Right(ResultUtils.rightOrNull(it)!!.likes.size)
        }
    }

    object LikesCountErrorMapper
        : Function<Throwable,
            Either<BasicError, Int>> {
        override fun apply(it: Throwable): Either<BasicError, Int> {
            return Either.Left(BasicError())
        }
    }
}
