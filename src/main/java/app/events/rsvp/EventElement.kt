/*
 * Gives each row of the events list an id. The two headers have fixed ids, and an event row uses
 * the event's own id.
 */
package app.events.rsvp

import app.account.mapping.Identifiable
import uk.co.valroro.disciple.core.repository.events.model.entity.Event2

/**
 * A row of the events list: the upcoming and past headers, or an event; imported also under app.events.rsvp.model, app.events.rsvp.element and app.main.core.data.remote.events.rsvp.model.entity: one class.
 */
sealed class EventElement(override val id: String) : Identifiable {
    /**
     * The fixed id keeps this header's identity the same across reloads.
     */
    class UpcomingEvent : EventElement("UPCOMING_EVENTS")
    class PastEvent : EventElement("PAST_EVENTS")
    class EventEntry(val event: Event2) : EventElement(event.id) {
        /** The signed-in member's display name, set by the list before the row is bound. */
        var userName: String? = null
    }
}
