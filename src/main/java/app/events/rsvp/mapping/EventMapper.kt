/*
 * Converts the server's event DTOs to Event2 and wraps an RSVP status in its request body. toEvent
 * copies the fields one to one, with the conversions below. The companion holds one shared
 * instance.
 */
package app.events.rsvp.mapping

import app.image.map.ImageMapper
import uk.co.valroro.disciple.core.repository.events.model.entity.Event2
import uk.co.valroro.disciple.core.repository.events.model.entity.EventButton
import uk.co.valroro.disciple.core.repository.events.model.entity.RsvpStatus
import uk.co.valroro.disciple.core.service.events.dto.EventDto
import uk.co.valroro.disciple.core.service.events.dto.EventRsvpRequestDto
import uk.co.valroro.disciple.core.service.events.dto.EventTypeDto

/**
 * Events from the server's DTOs, and the RSVP request body; the RSVP fields start empty until the RSVP calls fill them.
 */
class EventMapper {

    /**
     * Ids become strings, so event 42 gives "42", and the same holds for each button's id. An
     * event without a type counts as a gig, and images go through ImageMapper.
     */
    fun toEvent(dto: EventDto): Event2 = Event2(
            id = dto.id.toString(),
            location = dto.location,
            title = dto.title,
            venue = dto.venue,
            at = dto.at,
            hasTime = dto.hasTime,
            description = dto.description,
            ticketUrl = dto.ticketUrl,
            eventType = dto.eventType ?: EventTypeDto.GIG,
            images = dto.images.map { ImageMapper.toImage(it) },
            buttons = dto.buttons.map { EventButton(it.id.toString(), it.title, it.url, it.premiumOnly, it.secret) },
            rsvpable = dto.rsvpable
    )

    fun toRsvpRequest(status: RsvpStatus) = EventRsvpRequestDto(status)

    companion object {
        // The mapper has no fields, so this one instance serves every caller.
        val instance = EventMapper()
    }
}
