/*
 * Runs GIF searches and trending loads through the repository and copies its results stream into
 * giphyResults. search and loadTrending each set which next-page call runNextPage makes, so paging
 * follows the most recent mode. Before either is called, runNextPage does nothing.
 */
package app.giphy

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.list.state.RecordsState
import app.disciple.client.data.core.repository.giphy.GiphyRepository
import uk.co.valroro.disciple.core.repository.giphy.model.GifResult

class GiphyViewModel(private val giphyRepository: GiphyRepository) : ViewModel() {
    val giphyResults = MutableLiveData<RecordsState<GifResult>>()
    private var nextPageAction: (() -> Unit) = {}

    init {
        giphyRepository.results().subscribe { giphyResults.postValue(it) }
    }

    /**
     * For example, after search and then loadTrending, this calls trendingNextPage.
     */
    fun runNextPage() = nextPageAction.invoke()

    fun search(query: String) {
        nextPageAction = ::searchNextPage
        giphyRepository.search(query, "YOUR_GIPHY_API_KEY")
    }

    fun searchNextPage() {
        giphyRepository.searchNextPage("YOUR_GIPHY_API_KEY")
    }

    fun loadTrending() {
        nextPageAction = ::trendingNextPage
        giphyRepository.trending("YOUR_GIPHY_API_KEY")
    }

    fun trendingNextPage() {
        giphyRepository.trendingNextPage("YOUR_GIPHY_API_KEY")
    }
}
