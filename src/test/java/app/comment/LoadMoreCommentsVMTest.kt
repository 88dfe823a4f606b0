/*
 * Counts onLoadMore calls on a LoadMoreCommentsVM. Two loadMore calls in a row reach the
 * controller only once, and after resetLoader the next loadMore reaches it again, for two in all.
 */
package app.comment

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The "load more comments" row asks for the next page once per tap until the page has come. */
@RunWith(RobolectricTestRunner::class)
class LoadMoreCommentsVMTest {

    @Test
    fun repeatTapsAskOnceUntilThePageArrives() {
        var asked = 0
        val row = LoadMoreCommentsVM(object : LoadMoreController {
            override fun onLoadMore(vm: LoadMoreCommentsVM) { asked++ }
        }, 10)

        row.loadMore()
        row.loadMore()
        row.resetLoader()
        row.loadMore()

        assertEquals(2, asked)
    }
}
