/*
 * Drives GiphyViewModel over GiphyRepositoryImpl and RetrofitGiphyService against a fresh server,
 * reading giphyResults after idling the Robolectric main looper. Trending shows five GIFs, and a
 * "cat" search shows only its two matches as Fresh. The next page of that search adds nothing.
 * Once the server is stopped, a next-page request yields Failed while still holding the five GIFs
 * already shown.
 */
package app.giphy

import android.os.Looper
import app.backend.giphy.RetrofitGiphyService
import app.disciple.client.data.core.repository.giphy.GiphyRepositoryImpl
import app.list.state.RecordsState
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import standin.server.StandInServer
import uk.co.valroro.disciple.backend.service.giphy.GiphyServiceRetrofit

/** The GIF picker's view model over the app's GIF repository and service, against the stand-in's GIF search. */
@RunWith(RobolectricTestRunner::class)
class GifPickerAgainstStandInTest {

    private val server = StandInServer.start(0)

    @After
    fun stop() = server.stop()

    /**
     * The Retrofit is built by hand rather than signed in. Gson maps snake_case JSON fields to
     * camelCase properties, and calls come back as RxJava 2 types. giphyServer is the base handed
     * to RetrofitGiphyService and defaults to this server's url.
     */
    private fun viewModel(giphyServer: String = server.url()): GiphyViewModel {
        val gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()
        val retrofit = Retrofit.Builder().baseUrl(server.url())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build()
        return GiphyViewModel(GiphyRepositoryImpl(RetrofitGiphyService(GiphyServiceRetrofit.create(retrofit), giphyServer)))
    }

    /**
     * Idles the main looper so that posted value updates land, then reads the current value,
     * failing through !! if none was ever set.
     */
    private fun GiphyViewModel.shown(): RecordsState<*> {
        shadowOf(Looper.getMainLooper()).idle()
        return giphyResults.value!!
    }

    @Test
    fun trendingShowsTheGifsThenASearchShowsOnlyItsMatches() {
        val vm = viewModel()

        vm.loadTrending()
        val trending = vm.shown().records.map { it.id }
        vm.search("cat")
        val found = vm.shown()

        assertEquals(5, trending.size)
        // Fresh is the state expected after a new search replaces the trending records.
        assertTrue(found is RecordsState.Fresh)
        assertEquals(listOf("gif-cat", "gif-cat-nap"), found.records.map { it.id })
    }

    @Test
    fun theNextPageOfASearchKeepsTheSearchAndAddsNothingPastTheEnd() {
        val vm = viewModel()

        vm.search("cat")
        vm.runNextPage()

        assertEquals(listOf("gif-cat", "gif-cat-nap"), vm.shown().records.map { it.id })
    }

    @Test
    fun aFailedPageKeepsTheGifsShownBesideTheError() {
        val vm = viewModel()
        vm.loadTrending()
        vm.shown()
        // The server goes away after the trending page is already held, so only the next-page
        // request can fail.
        server.stop()

        vm.runNextPage()
        val state = vm.shown()

        assertTrue(state is RecordsState.Failed)
        // The failed state still carries the five trending records, so the screen keeps them
        // beside the error.
        assertEquals(5, state.records.size)
    }
}
