package app.api.giphy

import l.c.g_2

import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.giphy.dto.GiphySearchResultDto

import app.resources.result.Result

interface GiphyService {
    /**
     * Search and trending both page with a cursor and a limit passed on every call.
     */
    fun searchGifs(query: String, limit: Int, cursor: String): g_2<Result<BasicError, GiphySearchResultDto>>
    fun getTrendingGifs(limit: Int, cursor: String): g_2<Result<BasicError, GiphySearchResultDto>>
}
