package app.inapp.event

import io.reactivex.subjects.PublishSubject

/**
 * Events go only to subscribers present at publish time; nothing is replayed to later subscribers.
 */
class InAppEventBus {
    val events: PublishSubject<InAppEvent> = PublishSubject.create()

    fun publish(inAppEvent: InAppEvent) {
        events.onNext(inAppEvent)
    }
}
