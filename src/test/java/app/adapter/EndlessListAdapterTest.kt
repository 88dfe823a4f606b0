/*
 * Drives one EndlessListAdapter through a sequence of RecordsState values, checking the loading
 * flag, item count and view types at each step. The order matters. The adapter starts out loading.
 * A failure with no records shows one empty row. A Cached state with no records counts as loading
 * again. A Refreshing state with records shows them and makes them findable by id.
 */
package app.adapter

import android.view.View
import app.account.mapping.Identifiable
import app.list.state.RecordsState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import uk.co.valroro.adapter.BaseEndlessListViewHolder2
import uk.co.valroro.disciple.core.kernel.model.value.BasicError

/** An endless list shows shimmer rows while its first page loads (Cached), the empty layout when none came, then the records (Refreshing: loaded). */
@RunWith(RobolectricTestRunner::class)
class EndlessListAdapterTest {

    private class Row(override val id: String) : Identifiable

    /**
     * These are distinct view type values, so each assertion can tell empty, shimmer and item rows
     * apart.
     */
    private val empty = 11
    private val shimmer = 22
    private val item = 33

    private val adapter = object : EndlessListAdapter(empty, 3, shimmer, 0, null, item) {
        // A bare holder is enough because the test never creates or binds views.
        override fun onCreateItemViewHolder(view: View, viewType: Int): BaseEndlessListViewHolder2 =
            object : BaseEndlessListViewHolder2(view) {}
    }

    @Test
    fun shimmerWhileLoadingThenEmptyThenRecords() {
        assertTrue(adapter.isLoading())
        // Before any state is submitted, the adapter reports three shimmer rows.
        assertEquals(3, adapter.itemCount)
        assertEquals(shimmer, adapter.getItemViewType(0))

        adapter.submitState(RecordsState.Failed(emptyList<Row>(), BasicError(-1, "offline")))
        assertFalse(adapter.isLoading())
        assertEquals(1, adapter.itemCount)
        assertEquals(empty, adapter.getItemViewType(0))

        adapter.submitState(RecordsState.Cached(emptyList<Row>()))
        assertTrue(adapter.isLoading())

        adapter.submitState(RecordsState.Refreshing(listOf(Row("a"), Row("b"))))
        assertFalse(adapter.isLoading())
        assertEquals(2, adapter.itemCount)
        assertEquals(item, adapter.getItemViewType(1))
        assertEquals("b", adapter.findItemById("b")?.id)
    }
}
