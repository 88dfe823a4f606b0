/*
 * Searches or lists trending GIFs through a Single of a Result. Both calls take a limit and a
 * non-null String cursor.
 */
package app.api.giphy

import io.reactivex.Single

import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.giphy.dto.GiphySearchResultDto

import app.resources.result.Result

interface GiphyService {
    fun searchGifs(query: String, limit: Int, cursor: String): Single<Result<BasicError, GiphySearchResultDto>>
    fun getTrendingGifs(limit: Int, cursor: String): Single<Result<BasicError, GiphySearchResultDto>>
}
