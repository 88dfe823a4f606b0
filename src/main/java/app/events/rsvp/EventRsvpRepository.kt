/*
 * Keeps an in-memory list of event rows built from the remote event service and enriched with RSVP
 * data, and lets callers RSVP to a single event. refreshEvents fetches future and past events
 * together, adds section headers, limits RSVP lookups to upcoming RSVP-able ids, and merges RSVP
 * details into the events before replacing the cache. rsvpEvent posts the RSVP, reloads that event
 * through getEvent, and swaps it into the cached list by id. observeEvents exposes the cache
 * stream, so subscribers see every resetItems call.
 */
package app.events.rsvp

import android.annotation.SuppressLint
import app.account.mapping2.DtoMappers
import app.api.events.EventService
import app.events.rsvp.EventElement
import uk.co.valroro.disciple.core.repository.events.model.entity.RsvpStatus
import app.events.rsvp.mapping.EventMapper
import uk.co.valroro.disciple.core.repository.events.model.entity.EventTimeframe
import app.list.state.DefaultListState
import app.list.state.ListState
import app.list.state.RecordsState
import io.reactivex.Single
import app.resources.result.Result
import app.resources.result.toResultError
import app.resources.result.valueOrNull
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.events.model.entity.Event2
import java.util.Locale

@SuppressLint("CheckResult")
class EventRsvpRepository(
  private val eventsService: EventService
) : EventsRepository {

  /**
   * Shared state written by both refreshEvents and rsvpEvent; each write replaces the whole list.
   */
  private val eventsCache: ListState<EventElement> = DefaultListState()

  override fun rsvpEvent(
    eventId: String,
    eventRsvp: RsvpStatus
  ): Single<Result<BasicError, Event2>> {
    return eventsService.rsvpEvent(eventId, EventMapper.instance.toRsvpRequest(eventRsvp))
      .observeOn(io.reactivex.schedulers.Schedulers.io())
      .subscribeOn(io.reactivex.schedulers.Schedulers.io())
      .flatMap { rsvpResult ->
        if (rsvpResult is Result.Failure<*, *>) {
          // Any failure from the RSVP post becomes a generic BasicError failure, and the event is
          // not reloaded.
          Single.just(Result.Failure<BasicError, Event2>(BasicError()) as Result<BasicError, Event2>)
        } else {
          getEvent(eventId)
        }
      }
      .map { result ->
        val event = result.valueOrNull() ?: return@map result

        // Only the entry whose id matches the reloaded event is replaced; other rows stay as they
        // are. If the cache has no value yet, it is reset to an empty list.
        val list = eventsCache.list.getValue()?.records?.map {
          if (it.id == event.id) EventElement.EventEntry(event) else it
        } ?: emptyList()
        eventsCache.resetItems(list)
        return@map result
      }
      .onErrorReturn { Result.Failure(it.toResultError()) }
  }

  override fun refreshEvents() {
    // Timeframe names are lowercased with the default locale to form the query value.
    val events = eventsService.getEvents(EventTimeframe.FUTURE.name.lowercase(Locale.getDefault()))
    val pastEvents = eventsService.getEvents(EventTimeframe.PAST.name.lowercase(Locale.getDefault()))

    Single.zip(
      events,
      pastEvents
    ) { futureEventsDto, pastEventsDto ->
      val futureEvents = futureEventsDto.valueOrNull()!!.events
        .map { EventMapper.instance.toEvent(it) }
      // A failure result makes valueOrNull return null, so the non-null assertion throws and
      // onErrorReturn below keeps the current cache contents.
      val pastEvents2 = pastEventsDto.valueOrNull()!!.events
        .map { EventMapper.instance.toEvent(it) }

      // Row order is: upcoming header, future entries, past header, past entries.
      val list = mutableListOf<EventElement>()
      list.add(EventElement.UpcomingEvent())
      list.addAll(futureEvents.map { EventElement.EventEntry(it) })
      list.add(EventElement.PastEvent())
      list.addAll(pastEvents2.map { EventElement.EventEntry(it) })

      return@zip list
    }
      .observeOn(io.reactivex.schedulers.Schedulers.io())
      .subscribeOn(io.reactivex.schedulers.Schedulers.io())
      .flatMap { list ->
        val ids = list.mapNotNull {
          // Only future entries that are RSVP-able contribute ids to the RSVP lookups.
          if (it is EventElement.EventEntry && it.event.timeStatus == EventTimeframe.FUTURE && it.event.rsvpable) {
            it.id.toLong()
          } else {
            null
          }
        }
          .toLongArray()
        // RSVPs are requested for at most 70 upcoming events; the rest are marked as not RSVP-able
        val ls = if(ids.size > 70) ids.take(70).toLongArray() else ids
        // Every entry whose id is outside the kept set loses rsvpable, including past entries. For
        // example, with 75 qualifying ids, the first 70 in list order are kept and the other 5
        // entries are marked false.
        list.forEach {
          if (it is EventElement.EventEntry && !ls.contains(it.id.toLong())) {
            it.event.rsvpable = false
          }
        }
        return@flatMap zipEventsWithRsvps(list, ls)
      }
      .onErrorReturn {
        // On error, the currently cached records are emitted again, so the subscriber resets the
        // cache to the same rows.
        eventsCache.list.getValue()?.records?.toList() ?: emptyList()
      }
      .subscribe { it ->
        eventsCache.resetItems(ArrayList(it))
      }
  }

  override fun observeEvents(): io.reactivex.Observable<RecordsState<EventElement>> {
    return eventsCache.list
  }

  /**
   * Requests user RSVPs and aggregate RSVPs for the ids in parallel and mutates the events in
   * place. The same list object is then emitted.
   */
  private fun zipEventsWithRsvps(
    list: List<EventElement>,
    ids: LongArray
  ): Single<List<EventElement>> {
    return Single.zip(
      eventsService.getUserEventsRsvp(ids),
      eventsService.getEventsRsvp(ids)
    ) { userEventsRsvp, eventsRsvp ->
      val userDto = userEventsRsvp.valueOrNull()
      val eventsDto = eventsRsvp.valueOrNull()
      // associateBy keeps the last entry for each eventId when ids repeat.
      val userRsvps = userDto?.eventRsvps?.associateBy { it.eventId }
      val rsvps = eventsDto?.eventRsvps?.associateBy { it.eventId }
      list.forEach {
        // If either response has no value, every event entry is marked not RSVP-able and no RSVP
        // fields are set.
        if (it !is EventElement.EventEntry || userDto == null || eventsDto == null) {
          if (it is EventElement.EventEntry) {
            it.event.rsvpable = false
          }
        } else {
          val id = it.id
          val userRsvp = userRsvps!![id]
          val rsvp = rsvps!![id]
          it.event.also { event ->
            event.userRsvpState = userRsvp?.value
            // An event with no aggregate entry gets an empty friends list and zero counts.
            event.rsvpGoingFriends = rsvp?.goingFriends?.map { DtoMappers.toAccount(it) } ?: emptyList()
            event.rsvpGoingFriendsCount = rsvp?.goingFriendsCount ?: 0
            event.rsvpGoingUsersCount = rsvp?.goingUsersCount ?: 0
          }
        }
      }
      return@zip list
    }
  }

  /**
   * Loads one event, maps it and adds its RSVP data. Any error, including a failed result hitting
   * the non-null assertion, becomes Failure(BasicError()).
   */
  override fun getEvent(eventId: String): Single<Result<BasicError, Event2>> {
    return eventsService.getEvent(eventId)
      .observeOn(io.reactivex.schedulers.Schedulers.io())
      .subscribeOn(io.reactivex.schedulers.Schedulers.io())
      .map { result ->
        EventMapper.instance.toEvent(result.valueOrNull()!!.event)
      }
      .flatMap {
        zipEventWithRsvp(longArrayOf(it.id.toLong()), it)
          .map { event -> Result.Success<BasicError, Event2>(event) as Result<BasicError, Event2> }
      }
      .onErrorReturn { Result.Failure<BasicError, Event2>(BasicError()) }
  }

  /**
   * Unlike the list version, this leaves the event's RSVP fields untouched when a response or a
   * matching entry is missing. When several entries match, the last one is used.
   */
  private fun zipEventWithRsvp(
    ids: LongArray,
    event: Event2
  ): Single<Event2> {
    return Single.zip(
      eventsService.getUserEventsRsvp(ids),
      eventsService.getEventsRsvp(ids)
    ) { userEventsRsvp, eventsRsvp ->
      val userDto = userEventsRsvp.valueOrNull()
      val eventsDto = eventsRsvp.valueOrNull()
      userDto?.eventRsvps?.lastOrNull { it.eventId == event.id }?.apply {
        event.userRsvpState = this.value
      }
      eventsDto?.eventRsvps?.lastOrNull { it.eventId == event.id }?.apply {
        event.rsvpGoingFriends = this.goingFriends.map { DtoMappers.toAccount(it) }
        event.rsvpGoingFriendsCount = this.goingFriendsCount
        event.rsvpGoingUsersCount = this.goingUsersCount
      }

      return@zip event
    }
  }
}
