/*
 * Adapts the Retrofit events calls to the EventService interface. Each method forwards its
 * arguments to the matching retrofit call and passes the result through toEither, the import alias
 * of setupRetrofitEndpoint, so callers receive a Single of Result<BasicError, DTO>. The class
 * keeps no state of its own.
 */
package app.events.data

import app.api.events.EventService
import io.reactivex.Single
import okhttp3.ResponseBody
import app.video.endpoint.setupRetrofitEndpoint as toEither
import uk.co.valroro.disciple.backend.service.events.EventsServiceRetrofit
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.events.dto.EventResponseDto
import uk.co.valroro.disciple.core.service.events.dto.EventRsvpRequestDto
import uk.co.valroro.disciple.core.service.events.dto.EventsDto
import uk.co.valroro.disciple.core.service.events.dto.EventsRsvpDto
import uk.co.valroro.disciple.core.service.events.dto.UserEventsRsvpDto
import app.resources.result.Result

internal class EventsRemoteSource(private val retrofit: EventsServiceRetrofit) : EventService {

    override fun getEvents(direction: String): Single<Result<BasicError, EventsDto>> =
        retrofit.getEvents(direction).toEither()

    override fun getEvent(eventId: String): Single<Result<BasicError, EventResponseDto>> =
        retrofit.getEvent(eventId).toEither()

    /**
     * The spread operator hands the LongArray to the retrofit call as varargs, so an empty array
     * passes zero ids.
     */
    override fun getEventsRsvp(eventsIds: LongArray): Single<Result<BasicError, EventsRsvpDto>> =
        retrofit.getEventRsvps(*eventsIds).toEither()

    override fun getUserEventsRsvp(eventsIds: LongArray): Single<Result<BasicError, UserEventsRsvpDto>> =
        retrofit.getUserEventRsvps(*eventsIds).toEither()

    /**
     * eventId must parse as a Long. toLong() throws NumberFormatException here, while the Single
     * is being built, so a non-numeric id never becomes a Result.
     */
    override fun rsvpEvent(eventId: String, eventRsvpRequestDto: EventRsvpRequestDto): Single<Result<BasicError, ResponseBody>> =
        retrofit.updateEventRsvp(eventId.toLong(), eventRsvpRequestDto).toEither()
}
