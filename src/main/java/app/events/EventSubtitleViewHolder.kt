package app.events

import android.view.View
import android.widget.TextView
import app.events.rsvp.EventElement
import uk.co.valroro.adapter.BaseEndlessListViewHolder
import uk.co.valroro.gifting4women.R

/**
 *  View container for an event subtitle
 *  @param[rootView] root object of the view
 *  @param[onClick] on click event of the view
 */
class EventSubtitleViewHolder(
        val rootView: View,
        onClick: (EventElement, Int) -> Unit)
    : BaseEndlessListViewHolder<EventElement>(rootView, onClick) {

    /**
     * Looked up once on first bind and reused, since this holder is recycled across elements.
     */
    val subtitle: TextView by lazy {
        rootView.findViewById<TextView>(R.id.event_subtitle)!!
    }

    override fun bind(element: EventElement) {
        // Any other element type leaves the text unchanged, so a recycled holder can keep its
        // previous subtitle.
        if (element is EventElement.UpcomingEvent) {
            subtitle.setText(R.string.upcoming_events)
        } else if (element is EventElement.PastEvent) {
            subtitle.setText(R.string.past_events)
        }
    }
}
