/*
 * Subscribes event streams into a scope's CompositeDisposable on a DisposableScopeOwner, so
 * disposing that scope ends them. subscribeEvent and subscribeDelayed both go through
 * subscribeEvents, the latter after delaying the stream; a delay of 500 shifts each event by 500
 * ms and keeps their order.
 */
package uk.co.valroro.kernel

import app.message.MessagePresenter
import app.scope.InvokeConsumer
import app.scope.ScopeKey
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

/**
 * Handles each event on the main thread until the scope is disposed; errors go to messagePipe.
 */
fun <T> DisposableScopeOwner.subscribeEvents(
    scope: ScopeKey, events: Observable<T>,
    call: (T) -> Unit, messagePipe: MessagePresenter
) {
    // Errors go to messagePipe.onThrowable; an error ends the stream, so no later events are
    // handled.
    disposable(scope).add(
        events
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(InvokeConsumer(call), InvokeConsumer(messagePipe::onThrowable))
    )
}

/**
 * Handles every event of the stream, exactly as subscribeEvents does.
 */
fun <T> DisposableScopeOwner.subscribeEvent(
    scope: ScopeKey, events: Observable<T>,
    call: (T) -> Unit, messagePipe: MessagePresenter
) = subscribeEvents(scope, events, call, messagePipe)

/**
 * delay is in milliseconds; each event is handled that long after it arrives.
 */
fun <T> DisposableScopeOwner.subscribeDelayed(
    scope: ScopeKey, events: Observable<T>,
    call: (T) -> Unit, delay: Long, messagePipe: MessagePresenter
) = subscribeEvents(scope, events.delay(delay, TimeUnit.MILLISECONDS), call, messagePipe)
