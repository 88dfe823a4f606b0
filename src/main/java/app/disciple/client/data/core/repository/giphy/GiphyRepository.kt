/*
 * Declares the GIF picker's data source. Callers start a feed with search or trending, ask for
 * more with the matching next-page call, and read every page from one stream.
 */
package app.disciple.client.data.core.repository.giphy

import app.list.state.RecordsState
import io.reactivex.Observable
import uk.co.valroro.disciple.core.repository.giphy.model.GifResult

/**
 * The GIF picker's search and trending feeds, paged, with their results on one stream. One interface
 * under many names: app.repository.giphy, app.giphy.repository and app.android.client.data.core.repository.giphy
 * import it too.
 */
interface GiphyRepository {
    /**
     * The start and next-page calls return nothing; their pages arrive here.
     */
    fun results(): Observable<RecordsState<GifResult>>
    fun search(query: String, apiKey: String)
    fun searchNextPage(apiKey: String)
    fun trending(apiKey: String)
    fun trendingNextPage(apiKey: String)
}
