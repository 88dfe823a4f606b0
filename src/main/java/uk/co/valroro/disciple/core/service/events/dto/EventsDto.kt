/*
 * Wraps a list of events, empty and mutable by default.
 */
package uk.co.valroro.disciple.core.service.events.dto

data class EventsDto(
        val events: ArrayList<EventDto> = ArrayList()
)
