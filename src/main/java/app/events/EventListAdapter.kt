/*
 * Shows the events list in a RecyclerView, one row per EventElement, with a single placeholder row
 * while the list is empty. A row's layout id is its view type, so onCreateViewHolder inflates that
 * id directly and picks the matching holder. Every holder gets the same click callback.
 */
package app.events

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.events.rsvp.EventElement
import app.list.state.RecordsState
import uk.co.valroro.adapter.BaseEndlessListViewHolder
import uk.co.valroro.gifting4women.R

/**
 * The events list: a subtitle row for the upcoming and past headers and a card for each event;
 * one placeholder row while there is nothing to show yet. The layout id of a row is its view type.
 * [onClick] gets the element and the action id that EventViewHolder reports.
 */
class EventListAdapter(private val onClick: (EventElement, Int) -> Unit)
    : RecyclerView.Adapter<BaseEndlessListViewHolder<EventElement>>() {

    private var records: List<EventElement> = emptyList()

    fun setRecords(state: RecordsState<EventElement>) {
        records = state.records
        notifyDataSetChanged()
    }

    /**
     * With no records there is still one row, the placeholder; otherwise there is one row per
     * record, so 5 records give 5 rows.
     */
    override fun getItemCount(): Int = if (records.isEmpty()) 1 else records.size

    /**
     * getOrNull gives null past the end. That happens only at position 0 of an empty list, so that
     * row gets the placeholder layout.
     */
    override fun getItemViewType(position: Int): Int = when (records.getOrNull(position)) {
        null -> R.layout.item_event_placeholder
        is EventElement.EventEntry -> R.layout.item_event
        else -> R.layout.item_event_subtitle
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseEndlessListViewHolder<EventElement> {
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        return when (viewType) {
            R.layout.item_event -> EventViewHolder(view, onClick)
            R.layout.item_event_subtitle -> EventSubtitleViewHolder(view, onClick)
            else -> PlaceholderViewHolder(view, onClick)
        }
    }

    override fun onBindViewHolder(holder: BaseEndlessListViewHolder<EventElement>, position: Int) {
        // The placeholder row has no record, so it is never bound.
        records.getOrNull(position)?.let { holder.bind(it) }
    }
}
