package app.inapp.event

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * Events go only to subscribers present at publish time; nothing is replayed to later subscribers.
 * AppEventBus and DiscipleEventBus are this class under other names: their callers import it as
 * `InAppEventBus as AppEventBus` / `InAppEventBus as DiscipleEventBus`.
 */
class InAppEventBus {
    val events: PublishSubject<InAppEvent> = PublishSubject.create()

    fun events(): Observable<InAppEvent> = events

    fun observe(): Observable<InAppEvent> = events

    fun publish(inAppEvent: InAppEvent) {
        events.onNext(inAppEvent)
    }
}
