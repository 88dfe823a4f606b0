/*
 * Declares the events data: a stream of list states, a reload trigger, one event by id, and an
 * RSVP call that answers with an Event2.
 */
package app.events.rsvp

import app.list.state.RecordsState
import app.resources.result.Result
import io.reactivex.Observable
import io.reactivex.Single
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.events.model.entity.Event2
import uk.co.valroro.disciple.core.repository.events.model.entity.RsvpStatus

/**
 * The events list (upcoming, then past) with the user's RSVPs; EventRsvpRepository answers it.
 */
interface EventsRepository {
    /**
     * Returns nothing, so callers read the list from observeEvents.
     */
    fun refreshEvents()
    fun observeEvents(): Observable<RecordsState<EventElement>>
    fun getEvent(eventId: String): Single<Result<BasicError, Event2>>
    fun rsvpEvent(eventId: String, eventRsvp: RsvpStatus): Single<Result<BasicError, Event2>>
}
