/*
 * Keeps events screen state in LiveData, fed by the repository. Construction seeds an empty Fresh
 * list and starts a refresh, and loadEvents then streams list states into events. sendRsvp and
 * loadEvent each post one result wrapped in Event from the second branch of their fold. The first
 * branch of either fold, and any stream error, posts true to completed instead.
 */
package app.events

import android.annotation.SuppressLint
import app.bus.Event
import app.events.rsvp.EventsRepository
import app.events.rsvp.EventElement
import uk.co.valroro.disciple.core.repository.events.model.entity.RsvpStatus
import app.list.state.RecordsState
import app.logging.LogHub
import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import io.reactivex.functions.Consumer
import uk.co.valroro.disciple.core.repository.events.model.entity.Event2

class EventViewModel(private val eventsRepository: EventsRepository): ViewModel() {

    /**
     * Current list state, which findEvent reads synchronously.
     */
    val events = MutableLiveData<RecordsState<EventElement>>()
    val eventDetails: MutableLiveData<Event<Event2>> = MutableLiveData()
    /**
     * Every write in this class posts true: both fold first branches, markCompleted and
     * fatalError.
     */
    val completed = MutableLiveData<Boolean>()
    val rsvpEvent = MutableLiveData<Event<Event2>>()

    /**
     * A var so clearDisposables can swap in a fresh container; only loadEvents adds to it.
     */
    private var disposables = io.reactivex.disposables.CompositeDisposable()

    init {
        // setValue applies at once but must run on the main thread, so the view model must be
        // built there; observers see an empty Fresh state before any data.
        events.setValue(RecordsState.Fresh(emptyList()))
        eventsRepository.refreshEvents()
    }

    @SuppressLint("CheckResult")
    fun sendRsvp(event: Event2, rsvp: RsvpStatus) {
        // The first fold branch posts completed, and the second posts the returned Event2 to
        // rsvpEvent.
        eventsRepository.rsvpEvent(event.id, rsvp)
            .subscribe { rsvpResult ->
                rsvpResult.fold(
                    {
                        completed.postValue(true)
                    },
                    {
                        rsvpEvent.postValue(Event(it))
                    }
                )
            }
    }

    fun markCompleted() { completed.postValue(true) }

    fun refresh() { eventsRepository.refreshEvents() }

    fun loadEvents() {
        disposables.add(
            eventsRepository
                .observeEvents()
                .subscribe(
                    Consumer { events.postValue(it) },
                    FunctionConsumer(::fatalError)
                )
        )
    }

    fun clearDisposables() {
        // A disposed CompositeDisposable disposes anything added to it later, so a new one is
        // needed for a later loadEvents to keep its subscription.
        disposables.dispose()
        disposables = io.reactivex.disposables.CompositeDisposable()
    }

    fun fatalError(it: Throwable) {
        // An empty string stands in when the throwable has no message, and completed is then
        // posted true.
        LogHub.error("ERROR", it.message ?: "", it)
        completed.postValue(true)
    }

    /**
     * Returns null when no state is set or no record has the id; posted values not yet dispatched
     * are not seen.
     */
    fun findEvent(eventId: String) : EventElement? = events.getValue()?.records?.firstOrNull { it.id == eventId }

    fun loadEvent(eventId: String) {
        eventsRepository.getEvent(eventId).subscribe { resultEvent ->
            resultEvent.fold(
                {
                    completed.postValue(true)
                },
                {
                    eventDetails.postValue(Event(it))
                }
            )
        }
    }

}
