/*
 * Builds complete Giphy API URLs for trending and search requests and hands them to
 * GiphyServiceRetrofit. toEither then converts each reply into a Single of Result.
 */
package app.backend.giphy

import app.api.giphy.GiphyService
import app.resources.result.Result
import app.video.endpoint.setupRetrofitEndpoint as toEither
import java.net.URLEncoder
import io.reactivex.Single
import uk.co.valroro.disciple.backend.service.giphy.GiphyServiceRetrofit
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.giphy.dto.GiphySearchResultDto

class RetrofitGiphyService @JvmOverloads constructor(private val retrofit: GiphyServiceRetrofit,
        private val giphyServer: String = System.getProperty("giphy.server") ?: "https://api.giphy.com") : GiphyService {
    override fun getTrendingGifs(offset: Int, apiKey: String): Single<Result<BasicError, GiphySearchResultDto>> {
        // Each page holds 100 results, so offset=200 starts at the 201st GIF.
        val url = "$giphyServer/v1/gifs/trending?limit=100&offset=$offset&api_key=$apiKey"
        return retrofit.trending(url).toEither()
    }

    override fun searchGifs(query: String, offset: Int, apiKey: String): Single<Result<BasicError, GiphySearchResultDto>> {
        // Encodes the query in form encoding, so "funny cats" becomes "funny+cats".
        val encodedQuery = URLEncoder.encode(query, "UTF-8")
        val url = "$giphyServer/v1/gifs/search?limit=100&q=$encodedQuery&offset=$offset&api_key=$apiKey"
        return retrofit.search(url).toEither()
    }
}
