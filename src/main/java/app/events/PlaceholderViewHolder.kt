package app.events

import android.view.View
import app.events.rsvp.EventElement
import uk.co.valroro.adapter.BaseEndlessListViewHolder

/**
 *  View container for a placeholder event
 *  @param[root] root object of the view
 *  @param[onClick] on click event of the view
 */
class PlaceholderViewHolder(
        root: View,
        onClick: (EventElement, Int) -> Unit)
    : BaseEndlessListViewHolder<EventElement>(root, onClick) {

    /**
     * Binds nothing, so every placeholder shows its layout as inflated and keeps no per-element
     * state.
     */
    override fun bind(element: EventElement) {

    }
}
