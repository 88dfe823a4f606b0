/*
 * Adapts the Retrofit article endpoints to the ArticleService contract by reshaping each returned
 * RxJava Single. A successful emission is wrapped in Result.Success. An error emitted by the
 * stream is turned by onErrorReturn into a Result.Failure value, so callers always receive a
 * result instead of an error signal. Every Failure carries code -1, the throwable's localized
 * message (or an empty string when it has none), and the throwable itself.
 */
package v.a.a.h.d.b.article

import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.Response
import uk.co.valroro.disciple.backend.service.article.ArticleServiceRetrofit
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.article.dto.ArticleResponseDto
import uk.co.valroro.disciple.core.service.article.dto.LikesResponseDto
import app.resources.result.Result
import app.core.service.articles.ArticleService

class ArticleServiceImpl(
        private val retrofit: ArticleServiceRetrofit) : ArticleService {

    /**
     * Sends the fixed type "files" with the article id, and wraps the whole Response on success,
     * so checking the status is left to the caller.
     */
    override fun deleteLike(articleId: String): Single<Result<BasicError, Response<ResponseBody>>> =
            retrofit.deleteLike(
                    "files",
                    articleId)
                    .map<Result<BasicError, Response<ResponseBody>>> { Result.Success(it) }
                    .onErrorReturn { Result.Failure(BasicError(-1, it.localizedMessage ?: "", it)) }

    /**
     * Sends "files", the article id and an empty string as the third argument.
     */
    override fun createLike(articleId: String): Single<Result<BasicError, ResponseBody>> =
            retrofit.createLike(
                    "files",
                    articleId,
                    "")
                    .map<Result<BasicError, ResponseBody>> { Result.Success(it) }
                    .onErrorReturn { Result.Failure(BasicError(-1, it.localizedMessage ?: "", it)) }

    override fun getArticleAsset(articleId: String): Single<Result<BasicError, ArticleResponseDto>> =
            retrofit.getArticleAsset(
                    articleId)
                    .map<Result<BasicError, ArticleResponseDto>> { Result.Success(it) }
                    .onErrorReturn { Result.Failure(BasicError(-1, it.localizedMessage ?: "", it)) }

    /**
     * The spread operator forwards each id as its own vararg element, and passing no ids forwards
     * an empty array.
     */
    override fun getLikesCount(likeableType: String, vararg ids: Long): Single<Result<BasicError, LikesResponseDto>> =
            retrofit.getLikesCount(
                    likeableType,
                    *ids)
                    .map<Result<BasicError, LikesResponseDto>> { Result.Success(it) }
                    .onErrorReturn { Result.Failure(BasicError(-1, it.localizedMessage ?: "", it)) }

}
