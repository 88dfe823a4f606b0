/*
 * Wraps user RSVP records in a mutable list, empty by default.
 */
package uk.co.valroro.disciple.core.service.events.dto

data class UserEventsRsvpDto(
        val eventRsvps: ArrayList<UserEventRsvpDto> = ArrayList()
)
