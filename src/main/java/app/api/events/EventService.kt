/*
 * Declares event operations: cursor-based listing, single lookup, RSVP queries and sending an
 * RSVP. Each returns a Single of a Result with BasicError on failure.
 */
package app.api.events

import io.reactivex.Single

import okhttp3.ResponseBody

import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.events.dto.EventResponseDto
import uk.co.valroro.disciple.core.service.events.dto.EventRsvpRequestDto
import uk.co.valroro.disciple.core.service.events.dto.EventsDto
import uk.co.valroro.disciple.core.service.events.dto.EventsRsvpDto
import uk.co.valroro.disciple.core.service.events.dto.UserEventsRsvpDto

import app.resources.result.Result

interface EventService {
    fun getEvents(cursor: String): Single<Result<BasicError, EventsDto>>
    fun getEvent(eventId: String): Single<Result<BasicError, EventResponseDto>>
    /**
     * Both RSVP lookups take a LongArray of IDs, while getEvent and rsvpEvent take a single String
     * ID.
     */
    fun getEventsRsvp(filter: LongArray): Single<Result<BasicError, EventsRsvpDto>>
    fun getUserEventsRsvp(eventIds: LongArray): Single<Result<BasicError, UserEventsRsvpDto>>
    fun rsvpEvent(eventId: String, request: EventRsvpRequestDto): Single<Result<BasicError, ResponseBody>>
}
