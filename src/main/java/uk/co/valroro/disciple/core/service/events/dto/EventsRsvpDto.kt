/*
 * Wraps per-event RSVP summaries in one list, empty by default.
 */
package uk.co.valroro.disciple.core.service.events.dto

data class EventsRsvpDto(
        val eventRsvps: ArrayList<EventRsvpDto> = ArrayList()
)
