/*
 * Tests ArticleLikeViewModel over ArticleLikesRepository against the StandInServer. The view model
 * posts its LiveData from background threads, so awaitValue polls: it sleeps, idles Robolectric's
 * main looper to deliver posted values, and stops when the expected value appears or five seconds
 * pass. It returns whatever is held at that point. A like then an unlike must move both count and
 * likes to 1 and back to 0. An unknown asset must leave asset and count unset.
 */
package app.article.like

import android.os.Looper
import androidx.lifecycle.LiveData
import article.repository.ArticleLikesRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.server.StandInServer
import standin.signedInRetrofit
import uk.co.valroro.disciple.backend.service.article.ArticleServiceRetrofit
import v.a.a.h.d.b.article.ArticleServiceImpl

@RunWith(RobolectricTestRunner::class)
class ArticleLikeViewModelAgainstStandInTest {

    private val server = StandInServer.start(0)

    @After
    fun stop() = server.stop()

    /** The view model as ArticleFragment makes it, over the repository ApiModule builds, signed in as the seed's fan. */
    private fun viewModel(): ArticleLikeViewModel {
        val retrofit = signedInRetrofit(server)
        return ArticleLikeViewModel(ArticleLikesRepository(ArticleServiceImpl(ArticleServiceRetrofit.create(retrofit))))
    }

    /** Runs the main looper until the live data holds what the test waits for (values are posted from the io threads). */
    private fun <T> awaitValue(data: LiveData<T>, expected: T): T? {
        val until = System.currentTimeMillis() + 5000
        // The comparison uses equals, so the loop only ends early on a matching value. Otherwise
        // it runs to the timeout and the assertion sees the last value.
        while (data.value != expected && System.currentTimeMillis() < until) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return data.value
    }

    @Test
    fun likingAnArticleCountsTheLikeAndUnlikingTakesItBack() {
        val vm = viewModel()
        vm.loadAsset("40")
        assertEquals(0, awaitValue(vm.getCountLiveData(), 0))
        // This is read straight after the count arrives, relying on the asset having been posted
        // by then.
        val asset = vm.getAssetLiveData().value!!
        assertEquals("Tour diary", asset.name)

        vm.likeAsset(asset.id.toString(), "40")
        assertEquals(1, awaitValue(vm.getCountLiveData(), 1))
        assertEquals(1, awaitValue(vm.getLikesLiveData(), 1))

        vm.unlikeAsset(asset.id.toString(), "40")
        assertEquals(0, awaitValue(vm.getCountLiveData(), 0))
        assertEquals(0, awaitValue(vm.getLikesLiveData(), 0))
    }

    @Test
    fun anUnknownArticlePostsNothing() {
        val vm = viewModel()
        vm.loadAsset("99")
        // No value is awaited here, so a fixed pause and one looper idle give any late posts a
        // chance to land before asserting that none did.
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(vm.getAssetLiveData().value)
        assertNull(vm.getCountLiveData().value)
    }
}
