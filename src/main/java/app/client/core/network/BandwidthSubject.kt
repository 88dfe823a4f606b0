/*
 * Relays speed readings through a BehaviorSubject: publish pushes a value, and observe hands out a
 * read-only view that replays the last one.
 */
package app.client.core.network

import rx.Observable
import rx.subjects.BehaviorSubject

/**
 * Uplink speed readings in kbit/s, passed from whatever measures them to the screens that show
 * them; a new observer gets the latest reading first.
 */
class BandwidthSubject {

    private val readings = BehaviorSubject.create<Long>()

    fun observe(): Observable<Long> = readings.asObservable()

    fun publish(speedKBitsPerSecond: Long) {
        readings.onNext(speedKBitsPerSecond)
    }
}
