/*
 * Connects UI callbacks to LiveData and RxJava subjects for a ScopeOwner. LiveData is observed
 * through the owner's view lifecycle, while subject subscriptions go into the owner's per-ScopeKey
 * CompositeDisposable, so disposing that scope cancels them. Every subject subscription delivers
 * values on the Android main thread and routes errors to the MessagePresenter.
 */
package app.scope

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import app.message.MessagePresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import kotlin.reflect.KFunction

// Function references are invoked through their Function1 form.
fun <T> observerOf(call: KFunction<Unit>): Observer<T> =
    object : Observer<T> {
        override fun onChanged(t: T?) {
            // Null values are dropped, so the callback only ever sees non-null data.
            t?.also { (call as (T) -> Unit).invoke(it) }
        }

    }


fun booleanObserver(call: KFunction<Unit>, defaultValue: Boolean): Observer<Boolean> =
    object : Observer<Boolean> {
        // A null value is replaced by defaultValue, so the callback always receives a Boolean.
        override fun onChanged(t: Boolean?) {
            (call as (Boolean) -> Unit).invoke(t ?: defaultValue)
        }
    }


fun <T> ScopeOwner.subscribeField(field: LiveData<T>, observer: Observer<T>) {
    // Tied to viewLifecycleOwner, so observation stops when that lifecycle is destroyed.
    field.observe(viewLifecycleOwner, observer)
}

fun <T> ScopeOwner.subscribeField(
    scope: ScopeKey, subject: io.reactivex.subjects.Subject<T>,
    call: Function1<T, Unit>, messagePipe: MessagePresenter
) {
    // After an error reaches onThrowable the subscription terminates, following RxJava's rules,
    // and receives no further values.
    getDisposable(scope)
        .add(
            subject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    InvokeConsumer(call),
                    InvokeConsumer(messagePipe::onThrowable)
                )
        )
}

fun <T> ScopeOwner.delayedSubscribeField(
    scope: ScopeKey,
    subject: io.reactivex.subjects.Subject<T>, call: KFunction<Unit>, delay: Long, messagePipe: MessagePresenter
) {
    getDisposable(scope)
        .add(
            subject.delay(delay, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    InvokeConsumer(call as (T) -> Unit),
                    InvokeConsumer(messagePipe::onThrowable)
                )
        )
}

fun <T> ScopeOwner.subscribeField(
    scope: ScopeKey, subject: io.reactivex.subjects.Subject<T>,
    call: KFunction<Unit>, messagePipe: MessagePresenter
) {
    // Same as the Function1 overload, but takes a function reference cast to a one-argument
    // function.
    getDisposable(scope)
        .add(
            subject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    InvokeConsumer(call as (T) -> Unit),
                    InvokeConsumer(messagePipe::onThrowable)
                )
        )
}
