/*
 * Keeps its own copy of the records in items and a loading flag. submitState and updateItems
 * replace the records and redraw everything, while updateItem swaps one record in place. Every
 * adapter position is offset by the header count, so each index into items first subtracts
 * headers.size. Subclasses supply the record holders through onCreateItemViewHolder and change the
 * header, footer, pagination and empty-view behaviour through the open hooks.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.account.mapping.Identifiable
import app.list.state.RecordsState
import uk.co.valroro.adapter.BaseEndlessListViewHolder2

/**
 * Adapter of the endless (paged) lists: header rows, then the records, then a footer row while
 * more is loading. With no records it shows [initialLoadingItems] shimmer rows while the first page
 * loads, and the empty layout once a load has brought nothing. The layout id of each row doubles
 * as its view type. Written once, in the form most adapters call (positional layouts, then
 * `onCreateItemViewHolder`).
 */
abstract class EndlessListAdapter(
    private val emptyLayoutResId: Int = 0,
    private val initialLoadingItems: Int = 1,
    private val shimmerLayoutResId: Int = 0,
    private val footerLayoutResId: Int = 0,
    headerLayoutResIds: List<Int>? = null,
    private val itemLayoutResId: Int = 0
) : RecyclerView.Adapter<BaseEndlessListViewHolder2>() {

    /**
     * A private copy of the header layouts, so later changes to the caller's list do not move
     * rows. headerLayouts() exposes this copy, and whoever edits it must notify the adapter, since
     * nothing here does.
     */
    private val headers: MutableList<Int> = headerLayoutResIds?.toMutableList() ?: mutableListOf()
    private val items: MutableList<Identifiable> = mutableListOf()
    /**
     * Starts true, so before any submitState the list shows shimmer rows rather than the empty
     * view.
     */
    private var loading = true

    abstract fun onCreateItemViewHolder(view: View, viewType: Int): BaseEndlessListViewHolder2

    /**
     * The default header holder binds nothing; onBindViewHolder never binds header rows anyway.
     */
    open fun createHeaderHolder(view: View, viewType: Int): BaseEndlessListViewHolder2 =
        object : BaseEndlessListViewHolder2(view) {}

    /**
     * Default hooks: no footer until a subclass reports that more is loading, while the empty view
     * and pagination stay on unless overridden.
     */
    open fun isLoadingMore(): Boolean = false

    open fun shouldShowEmptyView(): Boolean = true

    open fun isPaginationEnabled(): Boolean = true

    /**
     * Inflates without attaching to the parent, because RecyclerView attaches the row itself.
     */
    open fun inflateView(context: Context, viewType: Int, parent: ViewGroup): View =
        LayoutInflater.from(context).inflate(viewType, parent, false)

    /**
     * Returns the live backing list, which changes under the caller on the next update;
     * currentItems() returns a snapshot instead.
     */
    fun getItems(): List<Identifiable> = items

    fun currentItems(): List<Identifiable> = items.toList()

    /**
     * Takes an adapter position, not an index into items. Example: with 2 headers, position 5 is
     * items[3]. A header position gives a negative index and throws.
     */
    fun getItem(position: Int): Identifiable = items[position - headers.size]

    fun headerLayouts(): MutableList<Int> = headers

    fun isLoading(): Boolean = loading

    /**
     * Cached (the next page asked for, the records kept on screen) counts as loading; every other
     * state, Refreshing (a load finished) among them, ends loading.
     */
    fun submitState(state: RecordsState<*>) {
        loading = state is RecordsState.Cached
        // Records are replaced even for Cached, so the kept records stay listed while the next
        // page loads.
        updateItems(state.records)
    }

    /**
     * Clears before copying. Passing getItems() itself therefore empties the list, while a
     * snapshot from currentItems() is copied as expected. The loading flag is left as it was.
     */
    fun updateItems(records: List<Identifiable>) {
        items.clear()
        items.addAll(records)
        notifyDataSetChanged()
    }

    /**
     * A linear scan; with duplicate ids the first match wins.
     */
    fun findItemById(id: String): Identifiable? = items.firstOrNull { it.id == id }

    fun updateItem(item: Identifiable) {
        // Replaces only the first record with the same id and does nothing when none matches, so
        // it never adds a record. The notified position adds the header count back.
        val index = items.indexOfFirst { it.id == item.id }
        if (index < 0) return
        items[index] = item
        notifyItemChanged(index + headers.size)
    }

    /**
     * Counts the state rows that stand in for records. Example: no items, loading, a shimmer
     * layout set and initialLoadingItems 3 give 3 rows. Loading with no shimmer layout gives 0
     * rows, not the empty row.
     */
    private fun placeholderCount(): Int = when {
        items.isNotEmpty() -> 0
        loading -> if (shimmerLayoutResId != 0) initialLoadingItems else 0
        shouldShowEmptyView() && emptyLayoutResId != 0 -> 1
        else -> 0
    }

    /**
     * The footer needs records, a footer layout, pagination enabled and isLoadingMore true; the
     * loading flag plays no part in it.
     */
    private fun hasFooter(): Boolean =
        items.isNotEmpty() && footerLayoutResId != 0 && isPaginationEnabled() && isLoadingMore()

    /**
     * Example: 1 header, 10 items and a footer give 12 rows; 1 header, no items and 3 shimmer rows
     * while loading give 4.
     */
    override fun getItemCount(): Int =
        headers.size + items.size + placeholderCount() + if (hasFooter()) 1 else 0

    override fun getItemViewType(position: Int): Int {
        // Layout ids are the view types, so a header must not share its layout with the item,
        // footer or state rows: onCreateViewHolder would treat such a row as a header.
        if (position < headers.size) return headers[position]
        val index = position - headers.size
        // Without records every non-header row is a placeholder of one type: the shimmer layout
        // while loading, else the empty layout.
        if (items.isEmpty()) return if (loading) shimmerLayoutResId else emptyLayoutResId
        // A position past the records can only be the footer, which getItemCount adds only when
        // hasFooter holds.
        if (index >= items.size) return footerLayoutResId
        return itemLayoutResId
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseEndlessListViewHolder2 {
        val view = inflateView(parent.context, viewType, parent)
        return when {
            viewType in headers -> createHeaderHolder(view, viewType)
            // Placeholder and footer rows get a plain holder with nothing to bind. The emptiness
            // test runs when the holder is created, so a holder made while the list is empty is
            // never an item holder.
            items.isEmpty() || viewType == footerLayoutResId -> object : BaseEndlessListViewHolder2(view) {}
            else -> onCreateItemViewHolder(view, viewType)
        }
    }

    override fun onBindViewHolder(holder: BaseEndlessListViewHolder2, position: Int) {
        val index = position - headers.size
        // Only record positions are bound; the second argument is always null here.
        if (index in items.indices) holder.bindCustomView(items[index], null)
    }
}
