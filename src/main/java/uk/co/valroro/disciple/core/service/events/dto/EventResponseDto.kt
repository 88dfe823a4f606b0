/*
 * Wraps one EventDto in a var, so callers can reassign it.
 */
package uk.co.valroro.disciple.core.service.events.dto

data class EventResponseDto(var event: EventDto)
