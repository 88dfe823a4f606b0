/*
 * Turns a RecordsState into RecyclerView rows. submitState stores the state and redraws every row,
 * and each adapter callback then works its answer out from that state. Item view types are indexes
 * into itemTypes and stay apart from the three negative state types. Holders are built by
 * reflection, and each new holder passes through the two open hooks, where a subclass can replace
 * or adjust it.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.account.mapping.Identifiable
import app.list.state.RecordsState
import uk.co.valroro.adapter.BaseEndlessListViewHolder
import kotlin.reflect.KClass

/**
 * Endless list over a [RecordsState]: one row per record, of the item type that [itemTypeResolver]
 * picks (an index into [itemTypes]; the first type when there is no resolver). With no records it shows
 * one state row: the loader while a page loads (Cached, or before any state), the no-internet row after a
 * failure, else the empty row; with records, the loader follows them while a page loads. Each row is a
 * layout and the holder class built from it with the `(View, (T, Int) -> Unit)` constructor, given [onClick].
 * Written from its users LiveChatAdapter, MembersAdapter and AlbumAdapter.
 */
abstract class BaseEndlessAdapter<T : Identifiable>(
        private val emptyState: Pair<Int, KClass<out BaseEndlessListViewHolder<*>>>?,
        private val noInternetState: Pair<Int, KClass<out BaseEndlessListViewHolder<*>>>?,
        private val loaderState: Pair<Int, KClass<out BaseEndlessListViewHolder<*>>>?,
        private val itemTypes: List<Pair<Int, KClass<out BaseEndlessListViewHolder<*>>>>,
        private val itemTypeResolver: ((Int, T) -> Int)? = null,
        private val onClick: ((T, Int) -> Unit)? = null
) : RecyclerView.Adapter<BaseEndlessListViewHolder<*>>() {

    /**
     * Null until the first submitState, which is the only place that writes it.
     */
    private var state: RecordsState<T>? = null

    fun state(): RecordsState<T>? = state

    /**
     * Replaces the whole state and redraws every row without diffing, so the positions always
     * match records().
     */
    fun submitState(newState: RecordsState<T>) {
        state = newState
        notifyDataSetChanged()
    }

    private fun records(): List<T> = state?.records ?: emptyList()

    /**
     * Every state other than Cached, Failed included, counts as a finished load.
     */
    private fun isLoading(): Boolean = state == null || state is RecordsState.Cached

    /** The row shown in place of records, or null for none. */
    private fun stateRow(): Int? = when {
        isLoading() && loaderState != null -> LOADER
        isLoading() && emptyState != null -> EMPTY
        state is RecordsState.Failed && noInternetState != null -> NO_INTERNET
        emptyState != null -> EMPTY
        else -> null
    }

    override fun getItemCount(): Int {
        val count = records().size
        // With no records the list is either one state row, or no rows at all when stateRow finds
        // no layout for the case.
        if (count == 0) return if (stateRow() != null) 1 else 0
        // Example: 20 records in a Cached state with a loaderState give 21 rows, the last of them
        // the loader.
        return count + if (isLoading() && loaderState != null) 1 else 0
    }

    override fun getItemViewType(position: Int): Int {
        val records = records()
        // The fallback to EMPTY only matters if a position is asked for while getItemCount is 0;
        // otherwise the type equals stateRow().
        if (records.isEmpty()) return stateRow() ?: EMPTY
        // Any position past the records is the trailing loader row, which getItemCount adds only
        // while loading.
        if (position >= records.size) return LOADER
        // The resolver must return a valid index into itemTypes. Without a resolver every record
        // uses itemTypes[0].
        return itemTypeResolver?.invoke(position, records[position]) ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseEndlessListViewHolder<*> {
        // Maps the view type back to its layout and holder class. The trailing !! throws if the
        // chosen pair is null, and stateRow and getItemCount check for null before any state type
        // is picked.
        val type = when (viewType) {
            EMPTY -> emptyState
            NO_INTERNET -> noInternetState
            LOADER -> loaderState
            else -> itemTypes[viewType]
        }!!
        val view = LayoutInflater.from(parent.context).inflate(type.first, parent, false)
        // Holders always receive a non-null callback, an empty one when onClick is absent, so
        // holders need not check for null.
        val listener: (T, Int) -> Unit = onClick ?: { _, _ -> }
        // Picks the first public constructor with exactly two parameters and calls it with the
        // view and the listener. A holder class without such a constructor throws
        // NoSuchElementException here; one whose parameter types do not accept these arguments
        // fails inside newInstance.
        val constructor = type.second.java.constructors.first { it.parameterTypes.size == 2 }
        @Suppress("UNCHECKED_CAST")
        val holder = constructor.newInstance(view, listener) as BaseEndlessListViewHolder<T>
        return onViewHolderCreated(holder)
    }

    /** Called with each new holder before its first bind; hands it to [adjustViewHolder]. */
    open fun onViewHolderCreated(newViewHolder: BaseEndlessListViewHolder<T>): BaseEndlessListViewHolder<T> =
        adjustViewHolder(newViewHolder)

    /**
     * Returns the holder unchanged by default; a subclass overrides it to configure each holder
     * once, at creation.
     */
    open fun adjustViewHolder(newViewHolder: BaseEndlessListViewHolder<T>): BaseEndlessListViewHolder<T> = newViewHolder

    /**
     * Only record rows are bound. State and loader rows keep whatever their layout shows, since
     * there is no record to give them.
     */
    override fun onBindViewHolder(holder: BaseEndlessListViewHolder<*>, position: Int) {
        val records = records()
        @Suppress("UNCHECKED_CAST")
        if (position < records.size) (holder as BaseEndlessListViewHolder<T>).bind(records[position])
    }

    /**
     * The state types are negative so they never collide with the itemTypes indexes, which start
     * at 0.
     */
    private companion object {
        const val EMPTY = -1
        const val NO_INTERNET = -2
        const val LOADER = -3
    }
}
