/*
 * Article endpoints to fetch an asset, add or remove a like, and count likes. Every call is a
 * Single that answers once with a Result, with failures carried as BasicError.
 */
package app.core.service.articles

import app.resources.result.Result
import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.Response
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.article.dto.ArticleResponseDto
import uk.co.valroro.disciple.core.service.article.dto.LikesResponseDto

/**
 * The article API, every call answering with a Result instead of an error. One class under many
 * names: the `*.ArticleService` imports (app.client.android.common.core.service.article,
 * app.platform.shared.core.data.service.article, app.disciple.client.data.core.service.article)
 * point here.
 */
interface ArticleService {
    fun getArticleAsset(articleId: String): Single<Result<BasicError, ArticleResponseDto>>
    fun createLike(articleId: String): Single<Result<BasicError, ResponseBody>>
    /**
     * deleteLike alone wraps the whole retrofit Response, so its caller can read the status code
     * and headers and not only the body.
     */
    fun deleteLike(articleId: String): Single<Result<BasicError, Response<ResponseBody>>>
    /**
     * The vararg lets one call ask for the counts of several items at once; likeableType names
     * their kind.
     */
    fun getLikesCount(likeableType: String, vararg ids: Long): Single<Result<BasicError, LikesResponseDto>>
}
