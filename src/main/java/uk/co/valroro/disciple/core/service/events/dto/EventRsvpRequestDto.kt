package uk.co.valroro.disciple.core.service.events.dto

import uk.co.valroro.disciple.core.repository.events.model.entity.RsvpStatus

/**
 * The body of an RSVP: the user's answer.
 */
data class EventRsvpRequestDto(val value: RsvpStatus)
