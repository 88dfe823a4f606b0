/*
 * Loads GIF pages from GiphyService and publishes the growing list on one stream. search and
 * trending clear the list, raise a generation counter and load the first page. The next-page calls
 * ask from an offset equal to the number of GIFs already held. Each load remembers the generation
 * it began in and drops its answer if a newer feed has started since.
 */
package app.disciple.client.data.core.repository.giphy

import app.api.giphy.GiphyService
import app.list.state.RecordsState
import app.resources.result.Result
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.giphy.model.GifResult
import uk.co.valroro.disciple.core.service.giphy.dto.GiphySearchResultDto

/**
 * Pages the GIF service: a new search or trending feed starts from offset 0, a next page continues
 * after the GIFs shown; a failure keeps the GIFs shown beside the error.
 */
class GiphyRepositoryImpl(private val giphyService: GiphyService) : GiphyRepository {

    /**
     * A PublishSubject, so a subscriber gets only the states published after it subscribes.
     */
    private val results = PublishSubject.create<RecordsState<GifResult>>()
    private var records: List<GifResult> = emptyList()
    private var query = ""
    /**
     * Example: search("cat") sets it to 1 and search("dog") sets it to 2 before the cat page
     * returns, so the cat page is dropped.
     */
    private var generation = 0

    override fun results(): Observable<RecordsState<GifResult>> = results

    override fun search(query: String, apiKey: String) {
        this.query = query
        records = emptyList()
        generation++
        searchNextPage(apiKey)
    }

    override fun searchNextPage(apiKey: String) = load(giphyService.searchGifs(query, records.size, apiKey))

    override fun trending(apiKey: String) {
        records = emptyList()
        generation++
        trendingNextPage(apiKey)
    }

    override fun trendingNextPage(apiKey: String) = load(giphyService.getTrendingGifs(records.size, apiKey))

    private fun load(page: Single<Result<BasicError, GiphySearchResultDto>>) {
        val gen = generation
        page.subscribe { result ->
            if (gen != generation) return@subscribe
            results.onNext(result.fold({ error -> RecordsState.Failed(records, error) }, { dto ->
                records = records + dto.data.map { GifResult(it.id, it.images?.fixedWidth?.url) }
                RecordsState.Fresh(records)
            }))
        }
    }
}
