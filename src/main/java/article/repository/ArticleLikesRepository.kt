package article.repository

import app.platform.shared.core.data.repository.article.mapper.ArticleMapper
import app.list.Either
import app.resources.result.ResultUtils
import app.platform.shared.core.data.service.article.ArticleService
import l.c.g_2
import l.c.p.f_2
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.article.model.ArticleAsset
import uk.co.valroro.disciple.core.service.article.dto.ArticleResponseDto
import uk.co.valroro.disciple.core.service.article.dto.LikesResponseDto

class ArticleLikesRepository(
    val articleService: ArticleService
) : ArticleLikesService {

    override fun getArticle(articleId: String): g_2<Either<BasicError, ArticleAsset>> {
        // The call is subscribed and observed on the same scheduler, then a success is mapped to
        // an ArticleAsset and a thrown error to a Left.
        return articleService.getArticle(articleId)
            .T(l.c.t.a.b())
            .I(l.c.t.a.b())
            .F(GetArticleMapper)
            .L(ArticleErrorMapper)
    }

    override fun createLike(assetId: String, articleId: String): g_2<Either<BasicError, ArticleAsset>> {
        return articleService.createLike(assetId)
            .T(l.c.t.a.b())
            .I(l.c.t.a.b())
            // the article is loaded again once the like is created
            .t {
                articleService.getArticle(articleId)
            }
            .F(CreateLikeMapper)
    }

    override fun deleteLike(assetId: String, articleId: String)
            : g_2<Either<BasicError, ArticleAsset>> {
        return articleService.deleteLike(assetId)
            .T(l.c.t.a.b())
            .I(l.c.t.a.b())
            // the article is loaded again once the like is deleted
            .t {
                articleService.getArticle(articleId)
            }
            .F(DeleteLikeMapper)
            .L(DeleteLikeErrorMapper)
    }

    override fun getLikesCount(id: Long): g_2<Either<BasicError, Int>> {
       return articleService
            .getLikesCount("Asset", id)
            .T(l.c.t.a.b())
            .I(l.c.t.a.b())
            .F(LikesCountMapper)
            .L(LikesCountErrorMapper)
    }

    object CreateLikeMapper :
            f_2<Either<BasicError, ArticleResponseDto>,
                    Either<BasicError, ArticleAsset>> {
        /**
         * A Left from the service is not passed on; rightOrNull gives null and the !! throws.
         */
        override fun apply(it: Either<BasicError, ArticleResponseDto>): Either<BasicError, ArticleAsset> {
            return Either.Right(
                ArticleMapper.toArticleAssetFromResponse(
                    ResultUtils.rightOrNull(it)!!
                )
            )
        }
    }

    object DeleteLikeMapper :
            f_2<Either<BasicError, ArticleResponseDto>,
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
            f_2<Throwable, Either<BasicError, ArticleAsset>> {
        override fun apply(it: Throwable): Either<BasicError, ArticleAsset> {
            // The throwable's details are discarded; every failure becomes the same empty
            // BasicError.
            return Either.Left(BasicError())
        }
    }

    object GetArticleMapper :
            f_2<Either<BasicError, ArticleResponseDto>,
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
            f_2<Throwable, Either<BasicError, ArticleAsset>> {
        override fun apply(it: Throwable): Either<BasicError, ArticleAsset> {
            return Either.Left(BasicError())
        }
    }

    object LikesCountMapper
        : f_2<Either<BasicError, LikesResponseDto>,
            Either<BasicError, Int>> {
        override fun apply(it: Either<BasicError, LikesResponseDto>): Either<BasicError, Int> {
            // The count is the size of the returned likes list, so it is bounded by how many likes
            // the response includes.
            return Either.Right(ResultUtils.rightOrNull(it)!!.likes.size)
        }
    }

    object LikesCountErrorMapper
        : f_2<Throwable,
            Either<BasicError, Int>> {
        override fun apply(it: Throwable): Either<BasicError, Int> {
            return Either.Left(BasicError())
        }
    }
}
