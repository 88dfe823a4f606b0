/*
 * Routes posted objects to subscribers by class through one shared subject, so any component can
 * post or listen without references to the others.
 */
package app.bus

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

/**
 * App-wide event bus: events go to the listeners of their class that are subscribed at the time.
 * One object under many names: every `*.RxBus` import points here, `*.EventBus` imports name it as
 * `RxBus as EventBus`, and RxBus.EventBus / RxBus.eventBus are the bus itself.
 */
object RxBus {

    /**
     * A PublishSubject keeps no past events, so listeners miss what was posted before they
     * subscribed; serializing lets different threads call onNext.
     */
    private val subject: Subject<Any> = PublishSubject.create<Any>().toSerialized()

    /**
     * Both properties would otherwise compile to getEventBus and clash on the JVM.
     */
    @get:JvmName("getEventBusObject")
    val EventBus: RxBus
        get() = this

    val eventBus: RxBus
        get() = this

    /**
     * ofType matches by instance check, so listening for a supertype also receives its subclasses.
     */
    @JvmStatic
    fun <T> listen(eventType: Class<T>): Observable<T> = subject.ofType(eventType)

    @JvmStatic
    fun <T> observe(eventType: Class<T>): Observable<T> = listen(eventType)

    @JvmStatic
    fun <T> on(eventType: Class<T>): Observable<T> = listen(eventType)

    /**
     * If nothing is listening for the event's class, the event is simply dropped.
     */
    @JvmStatic
    fun post(event: Any) = subject.onNext(event)

    @JvmStatic
    fun publish(event: Any) = subject.onNext(event)
}
